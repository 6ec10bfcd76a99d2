/*
 * Confirm-button handler that sends a card request for one field. The TextView's text and the
 * string form of its tag go to detail.sendCardRequest.
 */
package nornezo.app.android;

import android.content.DialogInterface;
import android.widget.TextView;

class SaveFieldConfirmListener implements DialogInterface.OnClickListener {

	final FriendDetailInfo detail;
	private final TextView textView;

	SaveFieldConfirmListener(FriendDetailInfo detail,TextView textView) {
		this.detail = detail;
		this.textView = textView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The view must carry a tag; a null tag throws NullPointerException here on the UI thread.
		detail.sendCardRequest(textView.getText().toString(),textView.getTag().toString());
	}

}
