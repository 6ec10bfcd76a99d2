/*
 * Receives result Messages on the UI thread and closes any open progress dialog. It then either
 * completes a friend deletion or shows a toast explaining the failure. The Bundle values are
 * copied into shared fields of FriendDetailInfo before the branch.
 */
package nornezo.app.android;

import android.os.Handler;
import android.os.Message;

import nornezo.android.utils.Utils;

class DeleteFriendHandler extends Handler {

	final FriendDetailInfo detail;

	DeleteFriendHandler(FriendDetailInfo detail) {
		this.detail = detail;
	}

	@Override
	public void handleMessage(Message msg) {
		if(detail.progressDialog != null){
			detail.progressDialog.dismiss();
		}
		detail.hasPendingRequest = msg.getData().getBoolean("isNetError");
		detail.isLoaded = msg.getData().getBoolean("isServerError");
		detail.pendingJson = msg.getData().getString("Othererror");

		// On deleteSuccess, the friend is removed locally, result code 1 is returned to the
		// caller, and the activity closes with a slide-out animation.
		boolean deleteSuccess = msg.getData().getBoolean("deleteSuccess");
		if (deleteSuccess) {
			detail.deleteFriendLocal();
			detail.setResult(1);
			detail.finish();
			detail.overridePendingTransition(R.anim.in_from_left_normal,R.anim.out_to_right_normal);
		} else {
			// Failure text is chosen in this order: network error, then the Othererror text, then
			// a generic message. An empty Bundle reaches the generic case.
			if (detail.hasPendingRequest) {
				Utils.GetToastView(detail, "连接失败:\n请检查您的网络连接!");
			} else if (detail.pendingJson != null) {
				Utils.GetToastView(detail,detail.pendingJson);
			} else {
				Utils.GetToastView(detail, "程序发生意外!");
			}
		}
	}

}
