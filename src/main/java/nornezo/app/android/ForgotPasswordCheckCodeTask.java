/*
 * Background check of the code entered during the password reset. It sends the trimmed phone
 * number and code to CheckMessageCode and posts the outcome to ForgotPassword.registerHandler. It
 * is started by the submit click listener after validateInputs passes. A true reply reports
 * sendSuccess, and other replies carry error flags and text.
 */
package nornezo.app.android;

import android.os.Bundle;
import android.os.Message;

import nornezo.android.data.WebServiceClient;

class ForgotPasswordCheckCodeTask implements Runnable {

    final ForgotPassword forgotPasswordActivity;

    ForgotPasswordCheckCodeTask(ForgotPassword forgotPassword) {

        forgotPasswordActivity= forgotPassword;
    }

    @Override
    public void run() {
        // Reset before the call so that a retry never reports the flags or text of the previous
        // attempt.
        forgotPasswordActivity.hasNetworkError = forgotPasswordActivity.hasServerError = false;
        forgotPasswordActivity.pendingMessage = null;
        try {
            WebServiceClient webServiceClient = new WebServiceClient(forgotPasswordActivity.getApplicationContext());
            String result =webServiceClient.CheckMessageCode(forgotPasswordActivity.phoneEdit.getText().toString().trim(),forgotPasswordActivity.codeEdit.getText().toString().trim());
            if (result.equals("true")) {

                Message message=new Message();
                Bundle bundle= new Bundle();
                bundle.putBoolean("sendSuccess", true);
                message.setData(bundle);
                forgotPasswordActivity.registerHandler.sendMessage(message);

            }else{
                if(result.equals("neterror"))
                    forgotPasswordActivity.hasNetworkError= true;
                if(result.equals("servererror"))
                    forgotPasswordActivity.hasServerError= true;
                else
                    forgotPasswordActivity.pendingMessage=result;

                // The failure Bundle carries both flags and the pending text together, leaving the
                // receiving handler to choose which one to show.
                Message message=new Message();
                Bundle bundle= new Bundle();
                bundle.putString("Othererror", forgotPasswordActivity.pendingMessage);
                bundle.putBoolean("isServerError",forgotPasswordActivity. hasServerError);
                bundle.putBoolean("isNetError",forgotPasswordActivity. hasNetworkError);
                message.setData(bundle);
                forgotPasswordActivity.registerHandler.sendMessage(message);
            }
        }catch (Exception exception) {

            // An exception, such as a null reply failing equals, posts an empty Bundle: no
            // success, no flags, no text.
            Message message=new Message();
            Bundle bundle= new Bundle();
            message.setData(bundle);
            forgotPasswordActivity.registerHandler.sendMessage(message);
        }
    }
}
