/*
 * Answers the code-check result on the UI thread and copies the Bundle flags and text onto
 * ForgotPassword. On sendSuccess it starts ForgotPasswordChangePasswordTask on a new thread and
 * leaves the progress dialog open. On failure it closes the dialog and shows one toast.
 */
package nornezo.app.android;

import android.os.Handler;
import android.os.Message;

import nornezo.android.utils.Utils;

class ForgotPasswordSubmitResultHandler extends Handler {

    final ForgotPassword forgotPasswordActivity;

    ForgotPasswordSubmitResultHandler(ForgotPassword forgotPassword) {

        forgotPasswordActivity= forgotPassword;
    }

    @Override
    public void handleMessage(Message msg) {

        //对不同的错误类型进行收集处理
        forgotPasswordActivity.hasNetworkError=msg.getData().getBoolean("isNetError");
        forgotPasswordActivity.hasServerError=msg.getData().getBoolean("isServerError");
        boolean postSuccess=msg.getData().getBoolean("sendSuccess");
        forgotPasswordActivity.pendingMessage=msg.getData().getString("Othererror");
        if(postSuccess){
            //调用修改密码子线程
            new Thread(new ForgotPasswordChangePasswordTask(forgotPasswordActivity)).start();
        }else{
            // Dismissed only on failure, because on success the same dialog stays up through the
            // password change step.
            if(forgotPasswordActivity.progressDialog != null)
                forgotPasswordActivity.progressDialog.dismiss();
            if(forgotPasswordActivity.hasNetworkError)
                Utils.GetToastView(forgotPasswordActivity,"连接失败:请检查您的网络连接!");
            else if(forgotPasswordActivity.hasServerError)
                Utils.GetToastView(forgotPasswordActivity,"连接服务器超时!");
            else
            if(forgotPasswordActivity.pendingMessage!=null)
                Utils.GetToastView(forgotPasswordActivity,forgotPasswordActivity.pendingMessage);
            else
                Utils.GetToastView(forgotPasswordActivity,"程序发生意外!");

        }
        // Made clickable on both branches, so the button is already enabled again while the change
        // step runs.
        forgotPasswordActivity.registerButton.setClickable(true);
    }
}
