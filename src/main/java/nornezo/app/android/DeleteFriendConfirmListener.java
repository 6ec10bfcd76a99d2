/*
 * Confirm-button handler of the delete-friend dialog. It shows a progress dialog on the activity
 * that the user cannot cancel, then runs DeleteFriendRunnable on a new thread.
 */
package nornezo.app.android;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class DeleteFriendConfirmListener implements
		DialogInterface.OnClickListener {

	final DeleteFriendClickListener owner;

	DeleteFriendConfirmListener(DeleteFriendClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog is stored on detail so that the handler receiving the result can dismiss it.
		owner.detail.progressDialog = ProgressDialog.show(owner.detail, "正在删除板友",
				"删除中..请稍后....", true, true);
		owner.detail.progressDialog.setContentView(R.layout.progress);
		owner.detail.progressDialog.setCancelable(false);
		owner.detail.progressDialog.show();
		new Thread(new DeleteFriendRunnable(owner.detail)).start();
	}

}
