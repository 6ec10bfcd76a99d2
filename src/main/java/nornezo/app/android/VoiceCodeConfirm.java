/*
 * Runs the voice-code request once the prompt is confirmed, reaching Register through the
 * VoiceCodeClick owner chain. It mirrors SmsCodeClick: codeType becomes 2, the phone number is
 * checked for being blank or badly formatted, and only a valid number leads to a progress dialog
 * and a SendCodeTask thread.
 */
package nornezo.app.android;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import nornezo.android.utils.Utils;

/**
 * 发送语音验证码确认按钮
 */
class VoiceCodeConfirm implements DialogInterface.OnClickListener {
    final VoiceCodeClick owner;

    VoiceCodeConfirm(VoiceCodeClick voiceCodeClick) {
        this.owner = voiceCodeClick;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Set before validation, so codeType stays 2 even when the number is rejected.
        // SendCodeTask treats any value other than 1 as voice.
        this.owner.owner.codeType = 2;               //验证码类型设置为2，语音验证码
        StringBuilder Test = new StringBuilder();    //输入验证信息StringBuilder容器

        if (this.owner.owner.phoneEdit.getText().toString().trim().length() < 1) //空白手机号码进行提示
            Test.append(this.owner.owner.getText(R.string.suggust_phone) + "\n");
        else{
            if (!(Utils.isMobilePhone(this.owner.owner.phoneEdit.getText().toString().trim())))//非法手机号码提示
                Test.append(this.owner.owner.getText(R.string.suggust_errorphone) + "\n");
        }
        // A non-empty builder means a message was added. Its trailing newline is cut before the
        // toast.
        if (Test.length() > 0)  //大于0，说明上述有验证信息输入错误
            Utils.GetToastView(this.owner.owner, Test.subSequence(0, Test.length() - 1).toString());
        else
        {// 验证信息全部通过,显示进度对话框
            this.owner.owner.progressDialog = ProgressDialog.show(this.owner.owner, "请求语音验证码", ("发送中.." + "请稍后...."), true, true);
            this.owner.owner.progressDialog.setContentView(R.layout.progress);
            this.owner.owner.progressDialog.setCancelable(false);
            new Thread(new SendCodeTask(this.owner.owner)).start();
        }
    }
}
