/*
 * Click handler for a row's secret mark. It sends the row's position and the friend's member id to
 * the adapter's secretHandler as a Message carrying a Bundle.
 */
package nornezo.android.tools.headlistview;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import nornezo.android.entities.Friend;

class SecretClickListener implements View.OnClickListener {
    private final int position;
    private final Friend friend;
    final FriendListAdapter listAdapter;

    SecretClickListener(FriendListAdapter tAdapter, int i, Friend f) {
        this.listAdapter = tAdapter;
        this.position = i;
        this.friend = f;
    }

    /**
     * The position and friend are the ones captured at bind time; the keys match those used by
     * FriendListAdapter.onItemClick.
     */
    public void onClick(View view) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putString("memberid", friend.getMemberId());
        msg.setData(bundle);
        listAdapter.secretHandler.sendMessage(msg);
    }
}
