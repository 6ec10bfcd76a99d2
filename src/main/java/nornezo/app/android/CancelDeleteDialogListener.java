/*
 * Negative-button handler for the delete-friend confirmation dialog. It only closes the dialog, so
 * no deletion request is ever sent from here.
 */
package nornezo.app.android;

import android.content.DialogInterface;

class CancelDeleteDialogListener implements
		DialogInterface.OnClickListener {

	final DeleteFriendClickListener owner;

	CancelDeleteDialogListener(DeleteFriendClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
