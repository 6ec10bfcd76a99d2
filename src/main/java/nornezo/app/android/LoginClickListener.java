/*
 * Click handler for the code login page. It validates the two edit fields, then disables
 * loginButton and shows a locked progress dialog. It runs loginActivity.loginByMobile on a new
 * thread and posts only its boolean result under loginSuccess.
 */
package nornezo.app.android;

import android.app.ProgressDialog;
import android.os.Message;
import android.view.View;

/**
 * Checks phone and code, then logs in on a worker thread and posts the outcome to loginHandler.
 */
class LoginClickListener implements View.OnClickListener {

    final DynamicLogin loginActivity;

    LoginClickListener(DynamicLogin dynamicLogin) {
        loginActivity = dynamicLogin;
    }

    @Override
    public void onClick(View view) {
        if (loginActivity.validateInputs(loginActivity.userNameEdit.getText().toString().trim(),
                loginActivity.passwordEdit.getText().toString().trim())) {
            // Disabled before the thread starts, so a second tap cannot start a parallel login.
            loginActivity.loginButton.setClickable(false);
            loginActivity.progressDialog = ProgressDialog.show(loginActivity, "登录", "登录中..请稍后....", true, true);
            loginActivity.progressDialog.setContentView(R.layout.progress);
            // The dialog is created cancelable and then set not cancelable, so back cannot close
            // it while the login runs.
            loginActivity.progressDialog.setCancelable(false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Message message = new Message();
                    // Only the success boolean is sent, with no error flags of the kind Login's
                    // handler reads.
                    message.getData().putBoolean("loginSuccess", loginActivity.loginByMobile());
                    loginActivity.loginHandler.sendMessage(message);
                }
            }).start();
        }
    }
}
