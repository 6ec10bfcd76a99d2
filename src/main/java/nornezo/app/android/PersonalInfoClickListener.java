/*
 * Starts the profile editor and finishes PersonalData, so that screen is left off the back stack
 * and leaving the editor cannot simply fall back to it.
 */
package nornezo.app.android;

import android.content.Intent;
import android.view.View;

/**
 * 个人信息: 打开编辑个人信息 (showtype "1", 返回时回到个人资料)
 */
class PersonalInfoClickListener implements View.OnClickListener {
    final PersonalData personalData;

    PersonalInfoClickListener(PersonalData parentView) {
        this.personalData = parentView;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(personalData, UpdatePersonalInfo.class);
        intent.putExtra("showtype", "1");
        personalData.startActivity(intent);
        personalData.finish();
        personalData.overridePendingTransition(R.anim.in_from_right_normal, R.anim.out_to_left_normal);
    }
}
