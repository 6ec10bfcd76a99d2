/*
 * Handles the SMS code button. It sets countdownSeconds to 1, which ForgotPasswordSendCodeTask and
 * the send-code result handler read as SMS mode, then checks the phone field. It either toasts the
 * problems, or shows a blocking progress dialog and starts the send task on a new thread.
 */
package nornezo.app.android;

import android.app.ProgressDialog;
import android.view.View;

import nornezo.android.utils.Utils;

class ForgotPasswordSendCodeClickListener implements View.OnClickListener {

    final ForgotPassword forgotPasswordActivity;

    ForgotPasswordSendCodeClickListener(ForgotPassword forgotPassword) {

        forgotPasswordActivity= forgotPassword;
    }

    @Override
    public void onClick(View view) {

        //标记为短信验证码
        forgotPasswordActivity.countdownSeconds=1;
        StringBuilder sb=new StringBuilder();
        if(forgotPasswordActivity.phoneEdit.getText().toString().trim().length()<1){
            sb.append(forgotPasswordActivity.getText(R.string.suggust_phone)+"\n");
        }else{
            if(!Utils.isMobilePhone(forgotPasswordActivity.phoneEdit.getText().toString().trim()))
                sb.append(forgotPasswordActivity.getText(R.string.suggust_errorphone)+"\n");
        }
        // Each hint is appended with a trailing newline, and subSequence drops the last one. For
        // example, an empty phone field yields just the suggust_phone text.
        if(sb.length()>0)
            Utils.GetToastView(forgotPasswordActivity, sb.subSequence(0, sb.length() - 1).toString());
        else{
            forgotPasswordActivity.progressDialog= ProgressDialog.show(forgotPasswordActivity,"发送验证码短信", "发送中..请稍后....", true, true);
            forgotPasswordActivity.progressDialog.setContentView(R.layout.progress);
            // Made non-cancelable after show, so the dialog stays up until a result handler
            // dismisses it.
            forgotPasswordActivity.progressDialog.setCancelable(false);
            new Thread(new ForgotPasswordSendCodeTask(forgotPasswordActivity)).start();
        }
    }
}
