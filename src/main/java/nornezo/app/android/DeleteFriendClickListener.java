/*
 * Handles the delete-friend button by showing a confirmation dialog. Confirming starts the
 * deletion through DeleteFriendConfirmListener, and cancelling only closes the dialog.
 */
package nornezo.app.android;

import android.view.View;

import nornezo.android.tools.alert.AlertDialogBuilder;

class DeleteFriendClickListener implements View.OnClickListener {

	final FriendDetailInfo detail;
	
	DeleteFriendClickListener(FriendDetailInfo detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		AlertDialogBuilder builder = new AlertDialogBuilder(detail);
		builder.setMessage("确认要删除板友吗?");
		builder.setTitle("提示");
		// Both button listeners receive this instance and reach the activity through owner.detail.
		builder.setPositiveButton("确认",new DeleteFriendConfirmListener(this));
		builder.setNegativeButton("取消",new CancelDeleteDialogListener(this));
		builder.create().show();
	}

}
