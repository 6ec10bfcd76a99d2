/*
 * The cancel button only dismisses the photo-source popup through PersonalData.dismissPopup; no
 * photo action is started.
 */
package nornezo.app.android;

import android.view.View;

/**
 * 照片来源弹出窗口的取消按钮
 */
class PopupCancelClickListener implements View.OnClickListener {
    final PersonalData personalData;

    PopupCancelClickListener(PersonalData parentView) {
        this.personalData = parentView;
    }

    @Override
    public void onClick(View v) {
        personalData.dismissPopup();
    }
}
