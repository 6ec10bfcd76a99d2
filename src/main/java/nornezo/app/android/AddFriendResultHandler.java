/*
 * Runs on the UI thread and turns the result of an add-friend request into either navigation or a
 * toast. The result arrives as a Message whose Bundle carries sendSuccess, isNetError,
 * isServerError and Othererror. The flags and the text are copied onto the AddFriend activity
 * before branching, so missing keys read as false or null there. On success it opens
 * FriendDetailInfo with showtype 2 and the returned member JSON, then finishes itself.
 */
package nornezo.app.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import nornezo.android.utils.Utils;

class AddFriendResultHandler extends Handler {

    final AddFriend addFriendActivity;

    AddFriendResultHandler(AddFriend addFriend) {

        addFriendActivity= addFriend;
    }

    @Override
    public void handleMessage(Message msg) {

        //对不同的错误类型进行收集处理
        addFriendActivity.hasNetworkError=msg.getData().getBoolean("isNetError");
        addFriendActivity.hasServerError=msg.getData().getBoolean("isServerError");

        boolean postSuccess=msg.getData().getBoolean("sendSuccess");
        addFriendActivity.errorMessage=msg.getData().getString("Othererror");
        // The null check covers a result that arrives when no progress dialog was shown.
        if(addFriendActivity.progressDialog != null)
            addFriendActivity.progressDialog.dismiss();
        if(postSuccess){
            //打开好友详情页
            Intent intent = new Intent();
            Bundle bundles = new Bundle();
            bundles.putString("showtype", "2");
            bundles.putString("memberJson", msg.getData().getString("memberJson"));
            intent.putExtras(bundles);
            intent.setClass(addFriendActivity,FriendDetailInfo.class);
            addFriendActivity.startActivity(intent);
            addFriendActivity.finish();
            addFriendActivity.overridePendingTransition(R.anim.in_from_right_normal,R.anim.out_to_left_normal);
        }else{

            // Precedence is network error, then server error, then the server's own text, then a
            // generic message. An empty Bundle falls through to the generic toast.
            if(addFriendActivity.hasNetworkError)
                Utils.GetToastView(addFriendActivity,"连接失败:请检查您的网络连接!");
            else if(addFriendActivity.hasServerError)
                Utils.GetToastView(addFriendActivity,"连接服务器超时!");
            else
            if(addFriendActivity.errorMessage!=null)
                Utils.GetToastView(addFriendActivity,addFriendActivity.errorMessage);
            else
                Utils.GetToastView(addFriendActivity,"程序发生意外!");

        }
    }
}
