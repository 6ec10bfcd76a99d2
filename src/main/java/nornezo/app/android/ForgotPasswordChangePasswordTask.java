/*
 * Second step of the password reset, started from ForgotPasswordSubmitResultHandler once the code
 * check reports success. It sends the trimmed phone number and new password to ChangePassword and
 * posts the outcome to ForgotPassword.codeHandler. A true reply yields sendSuccess, neterror and
 * servererror set the activity flags, and any other string becomes the Othererror text. It does
 * not reset those fields itself. It relies on that handler having just copied a success Bundle
 * onto them, which leaves both flags false and pendingMessage null.
 */
package nornezo.app.android;

import android.os.Bundle;
import android.os.Message;

import nornezo.android.data.WebServiceClient;

class ForgotPasswordChangePasswordTask implements Runnable {

    final ForgotPassword forgotPasswordActivity;

    ForgotPasswordChangePasswordTask(ForgotPassword forgotPassword) {

        forgotPasswordActivity= forgotPassword;
    }

    @Override
    public void run() {
        try {
            changePassword();
        } catch (Exception exception) {
            // Like its siblings: the empty Bundle makes the handler close the dialog and show the
            // generic message.
            Message message=new Message();
            message.setData(new Bundle());
            forgotPasswordActivity.codeHandler.sendMessage(message);
        }
    }

    /**
     * Kept apart from run so that every failure inside, including client exceptions, reaches the
     * single catch there.
     */
    private void changePassword() {

        String cellPhone=forgotPasswordActivity.phoneEdit.getText().toString().trim();
        String vNewPassword=forgotPasswordActivity.passwordEdit.getText().toString().trim();
        WebServiceClient webServiceClient = new WebServiceClient(forgotPasswordActivity.getApplicationContext());
        // A null reply throws on equals and ends up in run's catch, which sends the empty Bundle.
        String result= webServiceClient.ChangePassword("0",cellPhone,"", vNewPassword);
        if(result.equals("true")){

            Message message=new Message();
            Bundle bundle= new Bundle();
            bundle.putBoolean("sendSuccess", true);
            message.setData(bundle);
            forgotPasswordActivity.codeHandler.sendMessage(message);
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
            forgotPasswordActivity.codeHandler.sendMessage(message);

        }
    }
}
