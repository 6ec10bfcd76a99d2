/*
 * Shows the result of a secret-friend add request on the UI thread. It copies the Bundle's
 * isNetError, isServerError and Othererror values into FriendDetailInfo and dismisses the progress
 * dialog. It then shows either a success toast with an image or a failure toast.
 */
package nornezo.app.android;

import android.os.Handler;
import android.os.Message;

import nornezo.android.utils.Utils;
import nornezo.android.utils.Utils.ToastImage;

/**
 * 发送发送申请处理
 * 
 */
class SendRequestHandler extends Handler {

	final FriendDetailInfo detail;

	SendRequestHandler(FriendDetailInfo detail) {
		this.detail = detail;
	}

	@Override
	public void handleMessage(Message msg) {
		// 处理返回数据
		detail.hasPendingRequest = msg.getData().getBoolean("isNetError");
		detail.isLoaded = msg.getData().getBoolean("isServerError");
		boolean sendSuccess = msg.getData().getBoolean("sendSuccess");
		detail.pendingJson = msg.getData().getString("Othererror");
		if (detail.progressDialog != null) {
			detail.progressDialog.dismiss();
		}

		// Success only informs the user. Unlike removal, it changes no local record and no button
		// label.
		if (sendSuccess) {
			Utils utils = new Utils();
			utils.GetToastViewByImage(detail, "申请加密友请求发送成功!", ToastImage.success);
		} else {
			// Checks run in this order: network, server, Othererror text, generic. An empty Bundle
			// from a caught exception ends at the generic message.
			if (detail.hasPendingRequest) {
				Utils.GetToastView(detail, "连接失败:请检查您的网络连接!");
			} else if (detail.isLoaded) {
				Utils.GetToastView(detail, "连接服务器超时!");
			} else if (detail.pendingJson != null) {
				Utils.GetToastView(detail,detail.pendingJson);
			} else {
				Utils.GetToastView(detail, "程序发生意外!");
			}
		}
	}

}
