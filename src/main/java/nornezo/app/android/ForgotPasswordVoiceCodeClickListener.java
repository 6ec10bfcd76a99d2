/*
 * Tapping the voice-code control first shows a confirmation dialog warning of an incoming voice
 * call. Nothing is sent until the user confirms.
 */
package nornezo.app.android;

import android.view.View;

import nornezo.android.tools.alert.AlertDialogBuilder;

class ForgotPasswordVoiceCodeClickListener implements View.OnClickListener {

    final ForgotPassword forgotPasswordActivity;

    ForgotPasswordVoiceCodeClickListener(ForgotPassword forgotPassword) {

        forgotPasswordActivity= forgotPassword;
    }

    @Override
    public void onClick(View view) {

        //提示用户
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(forgotPasswordActivity);
        alertDialogBuilder.setMessage("您会收到一个播报验证码的语音电话！");
        alertDialogBuilder.setTitle("提示");
        // Both dialog listeners receive this listener and reach forgotPasswordActivity through it.
        // Confirm starts the request, while cancel only closes the dialog.
        alertDialogBuilder.setPositiveButton("确认",new ForgotPasswordVoiceCodeConfirmListener(this));
        alertDialogBuilder.setNegativeButton("取消",new ForgotPasswordVoiceCodeCancelListener(this));
        alertDialogBuilder.create().show();
    }
}
