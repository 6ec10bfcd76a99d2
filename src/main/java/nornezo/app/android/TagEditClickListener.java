/*
 * Click handler for tag text views. It asks the activity to confirm a card request for the clicked
 * field.
 */
package nornezo.app.android;

import android.view.View;
import android.widget.TextView;

class TagEditClickListener implements View.OnClickListener {

	final FriendDetailInfo detail;
	
	TagEditClickListener(FriendDetailInfo detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		// The listener must sit only on TextView instances; any other view makes this cast throw.
		final TextView clickTextView = (TextView)v;
		detail.confirmRequestCard(clickTextView);
	}

}
