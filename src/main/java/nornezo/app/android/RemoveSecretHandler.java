/*
 * Handles the outcome of a secret-friend removal on the UI thread. It copies the Bundle flags into
 * FriendDetailInfo and dismisses the progress dialog. On success it updates the locally stored
 * friend and the button label, then closes the screen after a short delay; on failure it shows a
 * single toast.
 */
package nornezo.app.android;

import android.os.Handler;
import android.os.Message;

import nornezo.android.entities.Friend;
import nornezo.android.entities.FriendDB;
import nornezo.android.utils.Utils;
import nornezo.android.utils.Utils.ToastImage;

/**
 * 解除加密友处理
 * 
 */
class RemoveSecretHandler extends Handler {

	final FriendDetailInfo detail;

	RemoveSecretHandler(FriendDetailInfo detail) {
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

		if (sendSuccess) {
			// The local friend row is looked up by both the local member id and the friend's id,
			// and its Remark1 is set to "N" before it is written back.
			FriendDB fdb = new FriendDB(detail.getApplicationContext());
			Friend friend = fdb.getFriendByMemberId(
					detail.localMemberId, detail.memberId);
			friend.setRemark1("N");
			fdb.UpdateFriend(friend);
			// After this the label no longer matches the delete label, so the next click in
			// SecretFriendClickListener sends an add request instead of offering removal.
			detail.secretFriendButton.setText(detail.getResources().getText(R.string.sendsecretfriend));
			Utils utils = new Utils();
			// The toast is stored on detail so that FinishAfterDelayRunnable can cancel it.
			detail.toast = utils.GetToastViewByImage(detail, "解除密友请求发送成功!",ToastImage.success);
			Handler handler = new Handler();
			// The 1000 ms delay lets the toast show before the activity finishes. The new Handler
			// binds to the Looper of the current UI thread.
			handler.postDelayed(new FinishAfterDelayRunnable(this), 1000);		

		} else {
			// Checks run in this order: network, server timeout, Othererror text, generic. An
			// empty Bundle falls through to the generic message.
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
