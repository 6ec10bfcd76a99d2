/*
 * Opens the More screen from Tips with no sign-in check, finishes Tips and slides the new screen
 * in from the right.
 */
package nornezo.app.android;

import android.content.Intent;
import android.view.View;

class TipsMoreClickListener implements View.OnClickListener {
    final Tips tips;

    TipsMoreClickListener(Tips tips) {
        this.tips = tips;
    }

    @Override
	public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(tips, More.class);
        tips.startActivity(intent);
        tips.finish();
        tips.overridePendingTransition(R.anim.in_from_right_normal, R.anim.out_to_left_normal);
    }
}
