/*
 * Background job that asks the web service to send a login verification code to the trimmed phone
 * number in userNameEdit, then reports the outcome to DynamicLogin.timerHandler. countdownSeconds
 * acts as a mode flag: 1 sends an SMS code and any other value a voice code, both with type
 * argument 2. The reply string decides the message: true yields sendSuccess, neterror and
 * servererror set the matching flag, and anything else travels as Othererror text.
 */
package nornezo.app.android;

import android.os.Bundle;
import android.os.Message;

import nornezo.android.data.WebServiceClient;

class DynamicLoginSendCodeTask implements Runnable {
    final DynamicLogin loginActivity;

    DynamicLoginSendCodeTask(DynamicLogin loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void run() {
        // Cleared first so the flags and text from an earlier attempt do not leak into this
        // attempt's message.
        loginActivity.hasNetworkError = loginActivity.hasServerError = false;
        loginActivity.loginResult = null;
        try {
            WebServiceClient webServiceClient = new WebServiceClient(loginActivity.getApplicationContext());
            String result = "";
            if (loginActivity.countdownSeconds == 1) {
                result = webServiceClient.SendMessageCode(loginActivity.userNameEdit.getText().toString().trim(), "2");
            } else {
                result = webServiceClient.SendSpeechVerificationCode(loginActivity.userNameEdit.getText().toString().trim(), "2");
            }
            if (result.equals("true")) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putBoolean("sendSuccess", true);
                message.setData(bundle);
                loginActivity.timerHandler.sendMessage(message);
            } else {
                if (result.equals("neterror"))
                    loginActivity.hasNetworkError = true;
                else if (result.equals("servererror"))
                    loginActivity.hasServerError = true;
                else

                    loginActivity.loginResult = result;
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("Othererror", loginActivity.loginResult);
                bundle.putBoolean("isServerError", loginActivity.hasServerError);
                bundle.putBoolean("isNetError", loginActivity.hasNetworkError);
                message.setData(bundle);
                loginActivity.timerHandler.sendMessage(message);
            }
        } catch (Exception exception) {
            // Any exception, including a null reply failing equals, sends an empty Bundle, in
            // which every boolean key reads false and Othererror reads null.
            Message message = new Message();
            Bundle bundle = new Bundle();
            message.setData(bundle);
            loginActivity.timerHandler.sendMessage(message);
        }
    }
}
