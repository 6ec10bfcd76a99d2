/*
 * Runs off the UI thread to request an SMS or voice verification code for the entered phone
 * number, chosen by Register.codeType, and posts the outcome to codeSendHandler. It resets the
 * shared error fields, then maps the service reply to success, network error, timeout or server
 * message. Those fields are copied into the Bundle that CodeSendResultHandler reads back into the
 * same fields.
 */
package nornezo.app.android;

import android.os.Bundle;
import android.os.Message;

import nornezo.android.data.WebServiceClient;

/**
 * 发送短信或语音验证码线程处理
 */
class SendCodeTask implements Runnable {
    final Register owner;

    SendCodeTask(Register register) {
        this.owner = register;
    }

    @Override
    public void run() {
        // Clearing first means an error reply sets only one cause, leaving the other two at their
        // defaults.
        this.owner.isNetError = this.owner.isServerError = false;
        this.owner.errorMessage = null;
        try {
            WebServiceClient client = new WebServiceClient(this.owner.getApplicationContext());
            String SendMessageCode;
            // codeType 1 requests an SMS code, and any other value requests a voice call. Both
            // calls pass the same second argument, "0".
            if (this.owner.codeType == 1)    //验证码类型
                SendMessageCode = client.SendMessageCode(this.owner.phoneEdit.getText().toString().trim(), "0");  //短信验证码
            else
                SendMessageCode = client.SendSpeechVerificationCode(this.owner.phoneEdit.getText().toString().trim(), "0");
            //语音验证码
            Message message;
            // Only the exact reply "true" counts as success; everything else is treated as an
            // error.
            if (SendMessageCode.equals("true")) {  //验证码发送成功
                message = new Message();
                Bundle sendSuccess = new Bundle();
                sendSuccess.putBoolean("sendSuccess", true);
                message.setData(sendSuccess);
                this.owner.codeSendHandler.sendMessage(message);
            } else {
                if (SendMessageCode.equals("neterror"))            //网络未连接错误
                    this.owner.isNetError = true;
                else if (SendMessageCode.equals("servererror"))    //服务器超时错误
                    this.owner.isServerError = true;
                else                                   //其他服务器返回错误
                    this.owner.errorMessage = SendMessageCode;
                // The Bundle carries all three fields. For example, a servererror reply sends
                // isServerError true, isNetError false and Othererror null.
                message = new Message();
                Bundle other = new Bundle();
                other.putString("Othererror", this.owner.errorMessage);
                other.putBoolean("isServerError", this.owner.isServerError);
                other.putBoolean("isNetError", this.owner.isNetError);
                message.setData(other);
                this.owner.codeSendHandler.sendMessage(message);
            }
        }
        catch (Exception Exception) {   //程序意外错误
            // An empty Bundle reads as no success and no flags, so the handler falls back to its
            // generic message.
            Message errorMessage = new Message();
            Bundle Error = new Bundle();
            errorMessage.setData(Error);
            this.owner.codeSendHandler.sendMessage(errorMessage);
        }
    }
}
