/*
 * Opens the Tips screen for this friend. It passes showtype "12" and the still-encoded
 * friendMemberId as extras, then plays the slide-in-from-right transition.
 */
package nornezo.app.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class OpenTipsClickListener implements View.OnClickListener {

	final FriendDetailInfo detail;
	
	OpenTipsClickListener(FriendDetailInfo detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("showtype","12");	
		bundle.putString("friendMemberId",detail.memberId);
		intent.putExtras(bundle);
		intent.setClass(detail, Tips.class);
		detail.startActivity(intent);
		// This call must come after startActivity so the transition applies to the screen that was
		// just started.
		detail.overridePendingTransition(R.anim.in_from_right_normal,R.anim.out_to_left_normal);
	}

}
