/*
 * Toggle handler for the secret-friend button that picks its action from the button's current
 * label. When the label matches the delete text, it asks for confirmation before removal.
 * Otherwise it shows a progress dialog at once and sends an add request on a worker thread.
 */
package nornezo.app.android;

import android.app.ProgressDialog;
import android.view.View;

import nornezo.android.tools.alert.AlertDialogBuilder;

class SecretFriendClickListener implements View.OnClickListener {

	final FriendDetailInfo detail;

	SecretFriendClickListener(FriendDetailInfo detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {

		// The label is the only state checked here, and RemoveSecretHandler changes it after a
		// successful removal.
		if (detail.secretFriendButton.getText().equals(
				detail.getResources().getText(R.string.deletesecretfriend))) {
			AlertDialogBuilder builder = new AlertDialogBuilder(detail);

			builder.setMessage("确定跟该板友解除密友关系？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认", new RemoveSecretConfirmListener(this));
			builder.setNegativeButton("取消", new CancelSecretDialogListener(this));
			builder.create().show();
		} else {
			// The dialog is stored on detail so that the handler receiving
			// SendSecretRequestRunnable's result can dismiss it.
			detail.progressDialog = ProgressDialog.show(detail, "发送加密友请求",
					"发送中..请稍后....", true, true);
			detail.progressDialog.setContentView(R.layout.progress);
			detail.progressDialog.setCancelable(false);
			new Thread(new SendSecretRequestRunnable(detail)).start();
		}
	}

}
