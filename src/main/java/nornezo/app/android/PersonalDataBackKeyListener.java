/*
 * Closes the photo-source popup when back is pressed while the popup exists.
 */
package nornezo.app.android;

import android.view.KeyEvent;
import android.view.View;

/**
 * 照片来源弹出窗口的后退键: 关闭弹出窗口
 */
class PersonalDataBackKeyListener implements View.OnKeyListener {
    final PersonalData personalData;

    PersonalDataBackKeyListener(PersonalData parentView) {
        this.personalData = parentView;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down half reacts, so one press dismisses once and not again on key-up.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
                && personalData.popupWindow != null) {
            personalData.dismissPopup();
        }
        // Returning false lets the back event continue to other handlers.
        return false;
    }
}
