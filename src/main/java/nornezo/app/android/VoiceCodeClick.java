/*
 * Asks for confirmation before a voice-code request is sent. The confirm button runs
 * VoiceCodeConfirm, and the cancel button only closes the dialog.
 */
package nornezo.app.android;

import android.view.View;

import nornezo.android.tools.alert.AlertDialogBuilder;

/**
 * 发送语音按钮事件处理
 */
class VoiceCodeClick implements View.OnClickListener {
    final Register owner;

    VoiceCodeClick(Register register) {
        this.owner = register;
    }

    @Override
    public void onClick(View view) {   //弹出发送语音验证码提示对话框
        AlertDialogBuilder builder = new AlertDialogBuilder(this.owner);
        builder.setMessage("您会收到一个播报验证码的语音电话！");
        builder.setTitle("提示");
        // Passing this lets VoiceCodeConfirm reach Register through this object's owner field.
        builder.setPositiveButton("确认", new VoiceCodeConfirm(this));
        builder.setNegativeButton("取消", new DialogDismissClick(this));
        builder.create().show();
    }
}
