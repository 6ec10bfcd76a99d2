/*
 * Background job behind both the SMS and the voice code requests of the password reset, started by
 * ForgotPasswordSendCodeClickListener and ForgotPasswordVoiceCodeConfirmListener after they set
 * the mode. It reads countdownSeconds to choose SendMessageCode (value 1) or
 * SendSpeechVerificationCode (any other value), passing type argument 1, and posts the outcome to
 * getCodeHandler. A true reply gives sendSuccess, neterror and servererror set their flags, and
 * anything else travels as Othererror.
 */
package nornezo.app.android;

import android.os.Bundle;
import android.os.Message;

import nornezo.android.data.WebServiceClient;

class ForgotPasswordSendCodeTask implements Runnable {

    final ForgotPassword forgotPasswordActivity;

    ForgotPasswordSendCodeTask(ForgotPassword forgotPassword) {

        forgotPasswordActivity= forgotPassword;
    }

    @Override
    public void run() {
        // Reset before each request so that a retry does not report the previous attempt's error.
        forgotPasswordActivity.hasNetworkError = forgotPasswordActivity.hasServerError = false;
        forgotPasswordActivity.pendingMessage = null;
        try {
            WebServiceClient webServiceClient = new WebServiceClient(forgotPasswordActivity.getApplicationContext());
            String result = "";
            if(forgotPasswordActivity.countdownSeconds==1){
                // Type argument 1 here, where the login task passes 2 to the same calls.
                result = webServiceClient.SendMessageCode(forgotPasswordActivity.phoneEdit.getText().toString().trim(),"1");
            }else{
                result = webServiceClient.SendSpeechVerificationCode(forgotPasswordActivity.phoneEdit.getText().toString().trim(),"1");
            }

            if (result.equals("true")) {

                Message message=new Message();
                Bundle bundle= new Bundle();
                bundle.putBoolean("sendSuccess", true);
                message.setData(bundle);
                forgotPasswordActivity.getCodeHandler.sendMessage(message);

            }else{
                if(result.equals("neterror"))
                    forgotPasswordActivity.hasNetworkError= true;
                else if(result.equals("servererror"))
                    forgotPasswordActivity.hasServerError= true;
                else
                    forgotPasswordActivity.pendingMessage=result;
                Message message=new Message();
                Bundle bundle= new Bundle();
                bundle.putString("Othererror", forgotPasswordActivity.pendingMessage);
                bundle.putBoolean("isServerError",forgotPasswordActivity.hasServerError);
                bundle.putBoolean("isNetError",forgotPasswordActivity.hasNetworkError);
                message.setData(bundle);
                forgotPasswordActivity.getCodeHandler.sendMessage(message);
            }
        }catch (Exception exception) {

            // An exception, for example a null reply failing equals, still posts a message, so the
            // receiver always gets an answer, with no success flag, no error flags and no text.
            Message message=new Message();
            Bundle bundle= new Bundle();
            message.setData(bundle);
            forgotPasswordActivity.getCodeHandler.sendMessage(message);
        }
    }
}
