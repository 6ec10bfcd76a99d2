/*
 * Turns the result of a card request on a friend's page into a toast, after dismissing the
 * progress dialog. The Bundle's isNetError is stored in hasPendingRequest, isServerError in
 * isLoaded and Othererror in pendingJson. Those fields then drive the error precedence: network,
 * then server, then text, then generic.
 */
package nornezo.app.android;

import android.os.Handler;
import android.os.Message;

import nornezo.android.utils.Utils;

class FriendDetailInfoCardHandler extends Handler {

    final FriendDetailInfo friendDetailInfoActivity;

    FriendDetailInfoCardHandler(FriendDetailInfo friendDetailInfo) {

        friendDetailInfoActivity= friendDetailInfo;
    }

    @Override
    public void handleMessage(Message msg) {

        //对不同的错误类型进行收集处理
        friendDetailInfoActivity.hasPendingRequest=msg.getData().getBoolean("isNetError");
        friendDetailInfoActivity.isLoaded=msg.getData().getBoolean("isServerError");
        boolean postSuccess=msg.getData().getBoolean("sendSuccess");
        friendDetailInfoActivity.pendingJson =msg.getData().getString("Othererror");
        if(friendDetailInfoActivity.progressDialog != null)
            friendDetailInfoActivity.progressDialog.dismiss();
        if(postSuccess){
            // Success uses the image toast with ToastImage.success rather than the plain toast
            // used for errors.
            new Utils().GetToastViewByImage(friendDetailInfoActivity, "索要权卡请求发送成功!", Utils.ToastImage.success);

        }else{

            // An empty Bundle leaves both flags false and pendingJson null, so it ends in the
            // generic toast.
            if(friendDetailInfoActivity.hasPendingRequest)
                Utils.GetToastView(friendDetailInfoActivity,"连接失败:请检查您的网络连接!");
            else if(friendDetailInfoActivity.isLoaded)
                Utils.GetToastView(friendDetailInfoActivity,"连接服务器超时!");
            else
            if(friendDetailInfoActivity.pendingJson !=null)
                Utils.GetToastView(friendDetailInfoActivity,friendDetailInfoActivity.pendingJson);
            else
                Utils.GetToastView(friendDetailInfoActivity,"程序发生意外!");

        }
    }
}
