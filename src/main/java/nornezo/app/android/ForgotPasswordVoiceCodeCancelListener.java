/*
 * Negative button of the voice-code prompt. It only dismisses the dialog, so no request is made
 * and countdownSeconds keeps its value.
 */
package nornezo.app.android;

import android.content.DialogInterface;

class ForgotPasswordVoiceCodeCancelListener implements DialogInterface.OnClickListener {

    final ForgotPasswordVoiceCodeClickListener voiceCodeClickListener;

    ForgotPasswordVoiceCodeCancelListener(ForgotPasswordVoiceCodeClickListener voiceCodeClickListener){

        this.voiceCodeClickListener= voiceCodeClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
