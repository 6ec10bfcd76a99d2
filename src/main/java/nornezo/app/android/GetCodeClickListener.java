/*
 * Handles the code login's SMS button. It checks the phone number in userNameEdit. When the number
 * is valid, it shows a progress dialog on the login activity and starts DynamicLoginSendCodeTask
 * on a new thread.
 */
package nornezo.app.android;

import android.app.ProgressDialog;
import android.view.View;

import nornezo.android.utils.Utils;

class GetCodeClickListener implements View.OnClickListener {

    final DynamicLogin loginActivity;

    GetCodeClickListener(DynamicLogin dynamicLogin) {
        loginActivity = dynamicLogin;
    }

    @Override
    public void onClick(View view) {
        //标记为短信验证码
        request(1, "发送验证码短信");
    }

    /** mode 1 requests an SMS code, 2 a voice call code (SpeechCodeClickListener). */
    final void request(int mode, String title) {
        // The mode goes into the activity's countdownSeconds field before validation, so it
        // changes even when the phone check then fails.
        loginActivity.countdownSeconds = mode;
        String phone = loginActivity.userNameEdit.getText().toString().trim();
        // An empty number and a malformed number each get their own toast, and no request is sent.
        if (phone.length() < 1)
            Utils.GetToastView(loginActivity, loginActivity.getText(R.string.suggust_phone).toString());
        else if (!Utils.isMobilePhone(phone))
            Utils.GetToastView(loginActivity, loginActivity.getText(R.string.suggust_errorphone).toString());
        else {
            // The dialog is created cancelable and then set not cancelable, so back cannot close
            // it while the task runs.
            loginActivity.progressDialog = ProgressDialog.show(loginActivity, title, "发送中..请稍后....", true, true);
            loginActivity.progressDialog.setContentView(R.layout.progress);
            loginActivity.progressDialog.setCancelable(false);
            new Thread(new DynamicLoginSendCodeTask(loginActivity)).start();
        }
    }
}
