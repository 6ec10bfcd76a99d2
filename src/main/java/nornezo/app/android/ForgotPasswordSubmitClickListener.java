/*
 * Submit button of the reset form. It reads the code, phone, new password and confirmation, and
 * lets validateInputs judge them. If they pass, it disables the button, shows a non-cancelable
 * progress dialog and starts ForgotPasswordCheckCodeTask on a new thread.
 */
package nornezo.app.android;

import android.app.ProgressDialog;
import android.view.View;

class ForgotPasswordSubmitClickListener implements View.OnClickListener {

    final ForgotPassword forgotPasswordActivity;

    ForgotPasswordSubmitClickListener(ForgotPassword forgotPassword) {

        forgotPasswordActivity= forgotPassword;
    }

    @Override
    public void onClick(View view) {

        String vCode=forgotPasswordActivity.codeEdit.getText().toString().trim();
        String phone=forgotPasswordActivity.phoneEdit.getText().toString().trim();
        // The confirmation comes from confirmPasswordEdit and is passed last to validateInputs,
        // after the new password.
        String vPassword=forgotPasswordActivity.confirmPasswordEdit.getText().toString().trim();
        String vNewPassword=forgotPasswordActivity.passwordEdit.getText().toString().trim();
        if(forgotPasswordActivity.validateInputs(phone,vCode,vNewPassword,vPassword)){
            // Disabled to block double submission until a result handler sets it clickable again.
            forgotPasswordActivity.registerButton.setClickable(false);
            forgotPasswordActivity.progressDialog= ProgressDialog.show(forgotPasswordActivity,"找回密码", "重设中..请稍后....", true, true);
            forgotPasswordActivity.progressDialog.setContentView(R.layout.progress);
            forgotPasswordActivity.progressDialog.setCancelable(false);
            //使用线程校验验证码是否正确,若正确，进行修改密码
            new Thread(new ForgotPasswordCheckCodeTask(forgotPasswordActivity)).start();
        }
    }
}
