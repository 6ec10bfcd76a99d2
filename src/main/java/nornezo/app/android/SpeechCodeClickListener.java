/*
 * Asks for confirmation before requesting a voice verification code on the dynamic login screen. A
 * click builds an alert dialog on the login activity. Confirming calls
 * GetCodeClickListener.request with mode 2, and cancelling only dismisses the dialog.
 */
package nornezo.app.android;

import android.content.DialogInterface;
import android.view.View;

import nornezo.android.tools.alert.AlertDialogBuilder;

class SpeechCodeClickListener implements View.OnClickListener {

    /**
     * The login screen, used both as the dialog context and as the owner handed to
     * GetCodeClickListener.
     */
    final DynamicLogin loginActivity;

    SpeechCodeClickListener(DynamicLogin dynamicLogin) {
        loginActivity = dynamicLogin;
    }

    @Override
    public void onClick(View view) {
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(loginActivity);
        alertDialogBuilder.setMessage("您会收到一个播报验证码的语音电话！");
        alertDialogBuilder.setTitle("提示");
        alertDialogBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //标记为语音验证码，并且启动任务进行后台操作
                new GetCodeClickListener(loginActivity).request(2, "请求语音验证码");
            }
        });
        alertDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.create().show();
    }
}
