/*
 * Forwards a register-button tap to Register.onRegisterClick and keeps no state besides the owning
 * activity.
 */
package nornezo.app.android;

import android.view.View;

/**
 * 注册按钮事件监听
 */
class RegisterButtonClick implements View.OnClickListener {
    final Register owner;

    RegisterButtonClick(Register register) {
        this.owner = register;
    }

    @Override
    public void onClick(View view) {     //调用注册按钮事件处理函数
        this.owner.onRegisterClick();
    }
}
