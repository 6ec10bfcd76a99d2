/*
 * Opens ClaimImage for the friend shown, passing index 4, the page's showType and its memberId,
 * and slides the new screen in from the right.
 */
package nornezo.app.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class FriendDetailInfoClaimClickListener implements View.OnClickListener {

    final FriendDetailInfo friendDetailInfoActivity;

    FriendDetailInfoClaimClickListener(FriendDetailInfo friendDetailInfo) {

        friendDetailInfoActivity= friendDetailInfo;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        Bundle bundles = new Bundle();
        bundles.putInt("index", 4);
        bundles.putString("showtype", friendDetailInfoActivity.showType);
        bundles.putString("friendMemberId", friendDetailInfoActivity.memberId);
        intent.putExtras(bundles);
        intent.setClass(friendDetailInfoActivity,ClaimImage.class);
        // Started for a result with request code 0, so the outcome returns to FriendDetailInfo's
        // onActivityResult.
        friendDetailInfoActivity.startActivityForResult(intent,0);
        friendDetailInfoActivity.overridePendingTransition(R.anim.in_from_right_normal, R.anim.out_to_left_normal);
    }
}
