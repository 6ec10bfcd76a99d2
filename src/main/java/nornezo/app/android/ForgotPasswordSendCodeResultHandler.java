/*
 * Handles the outcome of ForgotPasswordSendCodeTask on the UI thread. It records the error flags
 * and text on the activity, dismisses the progress dialog and, on success, starts a countdown of
 * 120000 ms in 1000 ms ticks that locks the request control. countdownSeconds picks what is
 * locked: 1 disables getCodeButton and counts down on reGetCodeButton, while any other value
 * counts down on speechCodeText. Either way, focus then moves to codeEdit.
 */
package nornezo.app.android;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import nornezo.android.utils.Utils;

class ForgotPasswordSendCodeResultHandler extends Handler {

    final ForgotPassword forgotPasswordActivity;

    ForgotPasswordSendCodeResultHandler(ForgotPassword forgotPassword) {

        forgotPasswordActivity= forgotPassword;
    }

    @Override
    public void handleMessage(Message msg) {

        //对不同的错误类型进行收集处理
        forgotPasswordActivity.hasNetworkError=msg.getData().getBoolean("isNetError");
        forgotPasswordActivity.hasServerError=msg.getData().getBoolean("isServerError");
        boolean postSuccess=msg.getData().getBoolean("sendSuccess");
        forgotPasswordActivity.pendingMessage=msg.getData().getString("Othererror");
        if(forgotPasswordActivity.progressDialog != null)
            forgotPasswordActivity.progressDialog.dismiss();
        if(postSuccess){
            // countdownSeconds is a mode flag set by the click listeners, not a time: 1 means SMS,
            // and 2 is set for voice.
            if(forgotPasswordActivity.countdownSeconds==1) {
                forgotPasswordActivity.getCodeButton.setClickable(false);
                //对验证码倒计时按钮进行处理
                forgotPasswordActivity.reGetCodeButton.setVisibility(View.VISIBLE);
                //启动定时器进行倒计时显示
                forgotPasswordActivity.smsSender=new ForgotPasswordSmsCountDownTimer(forgotPasswordActivity,120000, 1000);
                // Kept in smsSender on the activity. The timer's onFinish calls
                // resetReGetCodeButton to unlock the button.
                forgotPasswordActivity.smsSender.start();
                Utils.GetToastView(forgotPasswordActivity,"验证码已发送!");
            }else{
                //语音验证码发送成功之后，对提示框进行倒计时
                forgotPasswordActivity.speechCodeText.setClickable(false);
                // Stored in countdownTimer. Each tick rewrites speechCodeText with the seconds
                // left, and onFinish calls resetSpeechCodeButton.
                forgotPasswordActivity.countdownTimer=new ForgotPasswordVoiceCountDownTimer(forgotPasswordActivity,120000, 1000);
                forgotPasswordActivity.countdownTimer.start();
                Utils.GetToastView(forgotPasswordActivity,"语音验证码已请求!");
            }

            //将验证码输入框获取焦点
            forgotPasswordActivity.codeEdit.requestFocus();
        }else{

            // Failure precedence is network, then server, then the server's text, then a generic
            // message. An empty Bundle from an exception reaches the generic toast.
            if(forgotPasswordActivity.hasNetworkError)
                Utils.GetToastView(forgotPasswordActivity,"连接失败:请检查您的网络连接!");
            else if(forgotPasswordActivity.hasServerError)
                Utils.GetToastView(forgotPasswordActivity,"连接服务器超时!");
            else
            if(forgotPasswordActivity.pendingMessage!=null)
                Utils.GetToastView(forgotPasswordActivity,forgotPasswordActivity.pendingMessage);
            else
                Utils.GetToastView(forgotPasswordActivity,"程序发生意外!");

        }
    }
}
