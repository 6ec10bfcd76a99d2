/*
 * Confirm-button handler for removing a secret friend. It shows a progress dialog the user cannot
 * cancel and starts DeleteConnectFriendRunnable on a new thread, which reports through
 * detail.noNetHandler.
 */
package nornezo.app.android;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class RemoveSecretConfirmListener implements DialogInterface.OnClickListener {

	final SecretFriendClickListener owner;

	RemoveSecretConfirmListener(SecretFriendClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog is kept on detail so that the result handler can dismiss it.
		owner.detail.progressDialog = ProgressDialog.show(owner.detail, "发送解除密友请求",
				"发送中..请稍后....", true, true);
		owner.detail.progressDialog.setContentView(R.layout.progress);
		owner.detail.progressDialog.setCancelable(false);
		new Thread(new DeleteConnectFriendRunnable(owner.detail)).start();
	}

}
