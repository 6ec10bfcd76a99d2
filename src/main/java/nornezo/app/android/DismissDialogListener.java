/*
 * Generic dialog button handler for the friend detail screen. It closes the dialog and does
 * nothing else.
 */
package nornezo.app.android;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

	final FriendDetailInfo detail;
	
	DismissDialogListener(FriendDetailInfo detail) {
		this.detail = detail;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
