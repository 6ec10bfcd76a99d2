/*
 * Refresh button handler. It clears all card views from the scroll layout and restarts the loading
 * animation on the activity.
 */
package nornezo.app.android;

import android.view.View;

class RefreshViewClickListener implements View.OnClickListener {

	final FriendDetailInfo detail;

	RefreshViewClickListener(FriendDetailInfo detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		detail.cardScrollLayout.removeAllViews();
		detail.startLoadingAnimation();
	}

}
