/*
 * Opens the InsureCard screen and finishes RobSuccess, so back does not return to it. The slide
 * animation is applied after startActivity and finish, which is when overridePendingTransition
 * takes effect.
 */
package nornezo.app.android;

import android.content.Intent;
import android.view.View;

/**
 * 保险卡点击
 */
class InsureCardClick implements View.OnClickListener {
    final RobSuccess owner;

    InsureCardClick(RobSuccess robSuccess) {
        this.owner = robSuccess;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this.owner, InsureCard.class);
        this.owner.startActivity(intent);
        this.owner.finish();
        this.owner.overridePendingTransition(R.anim.in_from_right_normal, R.anim.out_to_left_normal);
    }
}
