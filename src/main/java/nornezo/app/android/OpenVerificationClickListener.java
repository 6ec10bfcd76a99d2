/*
 * Starts SendVerification for a result, using request code 0 and passing the friend's encoded
 * memberId as friendMemberId. The result comes back to the activity's own result callback under
 * that code.
 */
package nornezo.app.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class OpenVerificationClickListener implements View.OnClickListener {

	final FriendDetailInfo detail;
	
	OpenVerificationClickListener(FriendDetailInfo detail) {
		this.detail = detail;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("friendMemberId",detail.memberId);
		intent.putExtras(bundle);
		intent.setClass(detail,SendVerification.class);
		detail.startActivityForResult(intent, 0);
		// Placed after the start call so the transition applies to the verification screen.
		detail.overridePendingTransition(R.anim.in_from_right_normal, R.anim.out_to_left_normal);
	}

}
