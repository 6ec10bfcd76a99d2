/*
 * Runs on the looper thread this handler is bound to and turns the result Bundle posted by
 * SendCodeTask into changes on the Register screen. It copies the error flags and message into
 * shared Register fields and closes the progress dialog. On success it locks the button that
 * matches codeType for 120 seconds; otherwise it shows one toast, chosen in the order network,
 * timeout, server text, generic.
 */
package nornezo.app.android;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import nornezo.android.utils.Utils;

/**
 * 短信或语音验证码发送线程与UI线程消息交互
 */
class CodeSendResultHandler extends Handler {
    final Register owner;

    CodeSendResultHandler(Register register) {
        this.owner = register;
    }

    @Override
    public void handleMessage(Message message) {
        // Missing keys read as false or null. A success Bundle therefore clears all error state,
        // and the empty Bundle sent after an exception falls through to the generic toast.
        this.owner.isNetError = message.getData().getBoolean("isNetError");           //网络未连接
        this.owner.isServerError = message.getData().getBoolean("isServerError");    //服务超时错误
        boolean sendSuccess = message.getData().getBoolean("sendSuccess");           //短信或语音发送成功
        this.owner.errorMessage = message.getData().getString("Othererror");         //其他错误字符串
        if (this.owner.progressDialog != null) {   //关闭对话框
            this.owner.progressDialog.dismiss();
        }
        if (sendSuccess) {  //短信或语音发送成功
            // codeType was set by the click that started the send: 1 means SMS, and any other
            // value is handled as voice.
            if (this.owner.codeType == 1) {       // 按钮设置为120s内不可用
                this.owner.sendSmsButton.setClickable(false);
                this.owner.smsCountdownText.setVisibility(TextView.VISIBLE);
                // A total of 120000 ms with a 1000 ms interval gives roughly 120 once-a-second
                // updates. The timer is kept on the owner and replaces any earlier reference.
                this.owner.smsTimer = new SmsCountDownTimer(this.owner, 120000L, 1000L);
                this.owner.smsTimer.start();                                //计时器，倒计时120s
                Utils.GetToastView(this.owner, "验证码已发送!");       //短信已发送
            }
            else {    //语音验证码按钮设置为120s内不可用
                this.owner.voiceCodeButton.setClickable(false);
                this.owner.voiceTimer = new VoiceCountDownTimer(this.owner, 120000L, 1000L);
                this.owner.voiceTimer.start();                              //计时器，倒计时120s
                Utils.GetToastView(this.owner, "语音验证码已请求!");  //语音验证码已发送
            }
            // Focus moves to the code field so the received code can be typed straight away.
            this.owner.smsCodeEdit.requestFocus(); //获取手机验证码文本焦点
        }
        else if(this.owner.isNetError)              //网络错误
            Utils.GetToastView(this.owner, "连接失败:请检查您的网络连接!");
        else if (this.owner.isServerError)          //服务器超时错误
            Utils.GetToastView(this.owner, "连接服务器超时!");
        else if (this.owner.errorMessage != null)   //其他错误
            Utils.GetToastView(this.owner, this.owner.errorMessage);
        else                                        //程序意外错误
            Utils.GetToastView(this.owner, "程序发生意外!");
    }
}
