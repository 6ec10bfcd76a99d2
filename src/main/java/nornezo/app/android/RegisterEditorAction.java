/*
 * Pressing Done in the SMS-code field runs the same click path as tapping the register button.
 */
package nornezo.app.android;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 手机验证码输入框键盘步骤监听
 */
class RegisterEditorAction implements TextView.OnEditorActionListener {
    final Register owner;

    RegisterEditorAction(Register register) {
        this.owner = register;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE)             //完成键
            this.owner.registerButton.performClick();    //触发注册按钮点击事件
        // Returning false leaves the action unconsumed, so the default Done handling still runs.
        return false;
    }
}
