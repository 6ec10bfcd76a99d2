/*
 * UI-thread end of the password reset. It reads the Bundle posted by a background task, stores the
 * network flag, server flag and Othererror text on ForgotPassword, and closes the progress dialog.
 * On sendSuccess it toasts the confirmation and returns to Login with backTarget. Otherwise it
 * shows one error toast, preferring network, then server, then the server text, then a generic
 * message.
 */
package nornezo.app.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import nornezo.android.utils.Utils;

class ForgotPasswordResultHandler extends Handler {

    final ForgotPassword forgotPasswordActivity;

    ForgotPasswordResultHandler(ForgotPassword forgotPassword) {

        forgotPasswordActivity= forgotPassword;
    }

    @Override
    public void handleMessage(Message msg) {

        boolean postSuccess=msg.getData().getBoolean("sendSuccess");
        //对不同的错误类型进行收集处理
        forgotPasswordActivity.hasNetworkError=msg.getData().getBoolean("isNetError");
        forgotPasswordActivity.hasServerError=msg.getData().getBoolean("isServerError");
        forgotPasswordActivity.pendingMessage=msg.getData().getString("Othererror");
        // Checked for null because a message can arrive when no dialog was shown.
        if(forgotPasswordActivity.progressDialog != null)
            forgotPasswordActivity.progressDialog.dismiss();
        if(postSuccess){

            Utils.GetToastView(forgotPasswordActivity,"登录密码重设成功!");
            //重设成功后回到登录页
            Intent intent = new Intent();
            Bundle bundles = new Bundle();
            // backTarget is forwarded under the key backacitvicy, spelled as it stands. Changing
            // the key changes what the Login intent carries.
            bundles.putString("backacitvicy", forgotPasswordActivity.backTarget);
            intent.putExtras(bundles);
            intent.setClass(forgotPasswordActivity, Login.class);
            forgotPasswordActivity.startActivity(intent);
            forgotPasswordActivity.finish();
            forgotPasswordActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }else{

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
        // Re-enabled on both paths, undoing the setClickable(false) that the submit listener
        // applies before the request starts.
        forgotPasswordActivity.registerButton.setClickable(true);
    }
}
