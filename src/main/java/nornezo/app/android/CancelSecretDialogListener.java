/*
 * Negative-button handler for the secret-friend removal dialog. Clicking it closes the dialog and
 * leaves the friend relation unchanged.
 */
package nornezo.app.android;

import android.content.DialogInterface;

class CancelSecretDialogListener implements DialogInterface.OnClickListener {

	final SecretFriendClickListener owner;

	CancelSecretDialogListener(SecretFriendClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
