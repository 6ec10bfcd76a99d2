/*
 * Confirm button of the voice-code prompt. It sets countdownSeconds to 2, so
 * ForgotPasswordSendCodeTask calls the voice endpoint and the result handler runs the voice
 * countdown, then repeats the SMS button's phone checks. Valid input shows a non-cancelable
 * progress dialog and starts the send task on a new thread, while invalid input only toasts. The
 * activity is always reached through the stored click listener.
 */
package nornezo.app.android;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import nornezo.android.utils.Utils;

class ForgotPasswordVoiceCodeConfirmListener implements DialogInterface.OnClickListener{

    final ForgotPasswordVoiceCodeClickListener voiceCodeClickListener;

    ForgotPasswordVoiceCodeConfirmListener(ForgotPasswordVoiceCodeClickListener voiceCodeClickListener){

        this.voiceCodeClickListener= voiceCodeClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        //标记为语音验证码，并且启动任务进行后台操作
        voiceCodeClickListener.forgotPasswordActivity.countdownSeconds=2;
        StringBuilder sb=new StringBuilder();
        // An empty field gets the suggust_phone hint; only a non-empty value is checked with
        // isMobilePhone.
        if(voiceCodeClickListener.forgotPasswordActivity.phoneEdit.getText().toString().trim().length()<1){
            sb.append(voiceCodeClickListener.forgotPasswordActivity.getText(R.string.suggust_phone)+"\n");
        }else{
            if(!Utils.isMobilePhone(voiceCodeClickListener.forgotPasswordActivity.phoneEdit.getText().toString().trim()))
                sb.append(voiceCodeClickListener.forgotPasswordActivity.getText(R.string.suggust_errorphone)+"\n");
        }
        // Each hint ends with a newline, and subSequence cuts the final one before the toast.
        if(sb.length()>0)
            Utils.GetToastView(voiceCodeClickListener.forgotPasswordActivity, sb.subSequence(0, sb.length() - 1).toString());
        else{
            voiceCodeClickListener.forgotPasswordActivity.progressDialog= ProgressDialog.show(voiceCodeClickListener.forgotPasswordActivity,"请求语音验证码", "发送中..请稍后....", true, true);
            voiceCodeClickListener.forgotPasswordActivity.progressDialog.setContentView(R.layout.progress);
            voiceCodeClickListener.forgotPasswordActivity.progressDialog.setCancelable(false);
            new Thread(new ForgotPasswordSendCodeTask(voiceCodeClickListener.forgotPasswordActivity)).start();
        }
    }
}
