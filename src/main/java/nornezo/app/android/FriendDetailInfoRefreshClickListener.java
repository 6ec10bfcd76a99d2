/*
 * A click calls exitPage on FriendDetailInfo; nothing here reloads data.
 */
package nornezo.app.android;

import android.view.View;

class FriendDetailInfoRefreshClickListener implements View.OnClickListener {

    final FriendDetailInfo friendDetailInfoActivity;

    FriendDetailInfoRefreshClickListener(FriendDetailInfo friendDetailInfo) {

        friendDetailInfoActivity= friendDetailInfo;
    }

    @Override
    public void onClick(View view) {
        friendDetailInfoActivity.exitPage();
    }
}
