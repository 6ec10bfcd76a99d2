/*
 * Checks the phone number before an SMS code request. An empty or invalid number produces a toast;
 * otherwise a non-cancelable progress dialog appears and SendCodeTask runs on a new thread.
 * codeType is set to 1 first, because SendCodeTask and CodeSendResultHandler both read it.
 */
package nornezo.app.android;

import android.app.ProgressDialog;
import android.view.View;

import nornezo.android.utils.Utils;

/**
 * 发送短信验证码按钮事件处理
 */
class SmsCodeClick implements View.OnClickListener {
    final Register owner;

    SmsCodeClick(Register register) {
        this.owner = register;
    }

    @Override
    public void onClick(View view) {
        this.owner.codeType = 1;           //验证码类型：1,短信验证码
        StringBuilder Test = new StringBuilder();     //验证信息StringBuilder容器
        // At most one message is added, since the format check runs only for a non-empty number.
        if (this.owner.phoneEdit.getText().toString().trim().length() < 1) {  //空白手机号码进行提示
            Test.append(this.owner.getText(R.string.suggust_phone) + "\n");
        }
        else{
            if (!Utils.isMobilePhone(this.owner.phoneEdit.getText().toString().trim()))  //非法手机号码提示
                Test.append(this.owner.getText(R.string.suggust_errorphone) + "\n");
        }
        if (Test.length() > 0){ //验证信息长度大于0，表示用户输入有问题
            // subSequence drops the trailing newline appended to the message. For example, 12
            // characters of text plus a newline show only those 12 characters.
            Utils.GetToastView(this.owner, Test.subSequence(0, Test.length() - 1).toString());
        }
        else {           // 弹出对话框，发送手机验证码
            this.owner.progressDialog = ProgressDialog.show(this.owner, "发送短信验证码", ("发送中.." + "请稍后...."), true, true);
            this.owner.progressDialog.setContentView(R.layout.progress);
            // Non-cancelable, so only CodeSendResultHandler closes the dialog.
            this.owner.progressDialog.setCancelable(false);
            new Thread(new SendCodeTask(this.owner)).start();  //开辟线程，发送短信
        }
    }
}
