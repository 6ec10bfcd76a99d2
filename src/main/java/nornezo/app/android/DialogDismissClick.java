/*
 * Negative-button listener for the voice-code prompt built by VoiceCodeClick. It only dismisses
 * the dialog and never uses its stored owner.
 */
package nornezo.app.android;

import android.content.DialogInterface;

/**
 * 提示框取消事件处理
 */
class DialogDismissClick implements DialogInterface.OnClickListener {
    final VoiceCodeClick owner;

    DialogDismissClick(VoiceCodeClick voiceCodeClick) {
        this.owner = voiceCodeClick;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();       //关闭对话框
    }
}
