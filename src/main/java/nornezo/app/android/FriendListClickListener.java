/*
 * Passes any click on the attached view to FriendList.handleClick, whichever view was clicked.
 */
package nornezo.app.android;

import android.view.View;

class FriendListClickListener implements View.OnClickListener {

	final FriendList list;
	
	FriendListClickListener(FriendList list) {
		this.list = list;
	}

	@Override
	public void onClick(View v) {
		list.handleClick();
	}

}
