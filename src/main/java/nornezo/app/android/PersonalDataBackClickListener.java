/*
 * Hands each click on the back button to PersonalData.backToPersonalInfo and keeps no state beyond
 * that screen.
 */
package nornezo.app.android;

import android.view.View;

/**
 * 个人资料界面的返回按钮
 */
class PersonalDataBackClickListener implements View.OnClickListener {
    final PersonalData personalData;

    PersonalDataBackClickListener(PersonalData parentView) {
        this.personalData = parentView;
    }

    @Override
    public void onClick(View v) {
        personalData.backToPersonalInfo();
    }
}
