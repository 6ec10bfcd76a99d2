/*
 * Removes member-to-friend links from the linkfriend table, matching both myid and memberid.
 * Deleting a pair that has no row changes nothing.
 */
package nornezo.android.entities;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 会员与密友的关联（linkfriend 表）
 */
public class LinkFriendDB {
	private final SQLiteDatabase db;

	public LinkFriendDB(Context context) {
		db = InstonyDB.get(context);
	}

	public void deleteByLinkFriendMemberID(String myId, String memberId) {
		db.delete("linkfriend", "myid=? AND memberid=?", new String[] { myId, memberId });
	}
}
