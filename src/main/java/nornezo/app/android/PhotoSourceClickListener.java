/*
 * Any click on the view it is attached to dismisses the photo-source popup through
 * PersonalData.dismissPopup, with no other effect.
 */
package nornezo.app.android;

import android.view.View;

/**
 * 点击照片来源弹出窗口的遮罩: 关闭弹出窗口
 */
class PhotoSourceClickListener implements View.OnClickListener {
    final PersonalData personalData;

    PhotoSourceClickListener(PersonalData parentView) {
        this.personalData = parentView;
    }

    @Override
    public void onClick(View v) {
        personalData.dismissPopup();
    }
}
