/*
 * Validates the four registration fields through Register.validateInput. Only when they pass does
 * it disable the register button, show a non-cancelable progress dialog and start RegisterTask on
 * a new thread. RegisterResultHandler later closes the dialog and re-enables the button.
 */
package nornezo.app.android;

import android.app.ProgressDialog;
import android.view.View;

/**
 * 账号注册点击事件处理
 */
class RegisterSubmitClick implements View.OnClickListener {
    final Register owner;

    RegisterSubmitClick(Register register) {
        this.owner = register;
    }

    @Override
    public void onClick(View view) {       //获取用户输入信息
        String smsCode  =  this.owner.smsCodeEdit.getText().toString().trim();
        String phone  =  this.owner.phoneEdit.getText().toString().trim();
        String passwordConfirm  = this.owner.confirmPasswordEdit.getText().toString().trim();
        String password  = this.owner.passwordEdit.getText().toString().trim();
        if (this.owner.validateInput(phone, smsCode, password, passwordConfirm)) {//验证信息全部通过,显示进度对话框
            // Disabling the button before the thread starts stops a second tap from launching a
            // parallel registration.
            this.owner.registerButton.setClickable(false);
            this.owner.progressDialog = ProgressDialog.show(this.owner, "注册", ("注册中.." + "请稍后...."), true, true);
            this.owner.progressDialog.setContentView(R.layout.progress);
            // Non-cancelable, so the dialog stays until the handler dismisses it.
            this.owner.progressDialog.setCancelable(false);
            new Thread(new RegisterTask(this.owner)).start();                //开辟线程进行请求
        }
    }
}
