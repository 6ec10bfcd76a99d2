/*
 * Click handler for plain text views. It passes the clicked TextView to the activity's
 * card-request confirmation.
 */
package nornezo.app.android;

import android.view.View;
import android.widget.TextView;

class TextEditClickListener implements View.OnClickListener {

	final FriendDetailInfo detail;
	
	TextEditClickListener(FriendDetailInfo detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		// Attaching this listener to a view that is not a TextView makes the cast throw
		// ClassCastException.
		final TextView clickTextView = (TextView)v;
		detail.confirmRequestCard(clickTextView);
	}

}
