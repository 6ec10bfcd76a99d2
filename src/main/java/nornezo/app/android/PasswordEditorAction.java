/*
 * Pressing Done on the password field runs the same click path as tapping the SMS-code send
 * button.
 */
package nornezo.app.android;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 密码输入框键盘步骤监听
 */
class PasswordEditorAction implements TextView.OnEditorActionListener {
    final Register owner;

    PasswordEditorAction(Register register) {
        this.owner = register;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE)             //完成键
            this.owner.sendSmsButton.performClick();    //触发短信验证码发送按钮点击事件
        // Returning false leaves the action unconsumed, so the default Done handling still runs.
        return false;
    }
}
