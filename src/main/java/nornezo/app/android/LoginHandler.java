package nornezo.app.android;

import android.os.Handler;
import android.os.Message;

import nornezo.android.utils.Utils;

/**
 * Handles the result of the code login: on success the friend sync starts (navigateAfterLogin
 * closes the dialog), otherwise the most specific error is shown.
 */
class LoginHandler extends Handler {

    final DynamicLogin loginActivity;

    LoginHandler(DynamicLogin dynamicLogin) {
        loginActivity = dynamicLogin;
    }

    @Override
    public void handleMessage(Message msg) {
        // On success the dialog is left open, and the login button is not re-enabled here.
        if (msg.getData().getBoolean("loginSuccess")) {
            loginActivity.startFriendSync();
            return;
        }
        if (loginActivity.progressDialog != null)
            loginActivity.progressDialog.dismiss();
        // Same order as LoginTimerHandler: network error, then server timeout, then the server's
        // message, then a generic message.
        if (loginActivity.hasNetworkError)
            Utils.GetToastView(loginActivity, "连接失败:请检查您的网络连接!");
        else if (loginActivity.hasServerError)
            Utils.GetToastView(loginActivity, "连接服务器超时!");
        else if (loginActivity.loginResult != null)
            Utils.GetToastView(loginActivity, loginActivity.loginResult);
        else
            Utils.GetToastView(loginActivity, "程序发生意外!");
        // Re-enabled only on the failure path, so the user can try again.
        loginActivity.loginButton.setClickable(true);
    }
}
