/*
 * Handles the reply to a verification-code request on the code-login screen's thread. It first
 * copies the three error fields onto the activity, where LoginHandler later reads the same fields
 * for its own error toast, and closes the progress dialog. On success it locks the control that
 * started the request, starts a two-minute countdown of the matching kind and moves focus to the
 * code field. Otherwise it shows one error, checked in the order network, server timeout, server
 * message, generic.
 */
package nornezo.app.android;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import nornezo.android.utils.Utils;

class LoginTimerHandler extends Handler {

    final DynamicLogin loginActivity;

    LoginTimerHandler(DynamicLogin dynamicLogin) {
        loginActivity = dynamicLogin;
    }

    @Override
    public void handleMessage(Message msg) {
        //对不同的错误类型进行收集处理
        loginActivity.hasNetworkError = msg.getData().getBoolean("isNetError");
        loginActivity.hasServerError = msg.getData().getBoolean("isServerError");
        loginActivity.loginResult = msg.getData().getString("Othererror");
        // Closed before branching, so the dialog goes away on success and on every failure alike.
        if (loginActivity.progressDialog != null)
            loginActivity.progressDialog.dismiss();
        if (msg.getData().getBoolean("sendSuccess")) {
            // countdownSeconds was set by the click that started the request: 1 for SMS, else voice.
            if (loginActivity.countdownSeconds == 1) {
                loginActivity.getCodeButton.setClickable(false);
                loginActivity.reGetCodeButton.setVisibility(View.VISIBLE);
                // 120000 ms counted in 1000 ms steps gives 120 one-second ticks before the timer
                // finishes.
                new DynamicLoginSmsCountDownTimer(loginActivity, 120000, 1000).start();
                Utils.GetToastView(loginActivity, "验证码已发送!");
            } else {
                loginActivity.speechCodeText.setClickable(false);
                new DynamicLoginVoiceCountDownTimer(loginActivity, 120000, 1000).start();
                Utils.GetToastView(loginActivity, "语音验证码已请求!");
            }
            //将验证码输入框获取焦点
            loginActivity.passwordEdit.requestFocus();
        } else if (loginActivity.hasNetworkError)
            Utils.GetToastView(loginActivity, "连接失败:请检查您的网络连接!");
        else if (loginActivity.hasServerError)
            Utils.GetToastView(loginActivity, "连接服务器超时!");
        else if (loginActivity.loginResult != null)
            Utils.GetToastView(loginActivity, loginActivity.loginResult);
        else
            Utils.GetToastView(loginActivity, "程序发生意外!");
    }
}
