/*
 * Reads and writes the friend table through the database shared by InstonyDB. Rows are addressed
 * by the pair (myid, memberid), so one device can keep a separate list for each member. Every read
 * goes through query, which maps cursor rows to Friend objects in one fixed order.
 */
package nornezo.android.entities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前会员的好友列表（friend 表）
 */
public class FriendDB {
	private final SQLiteDatabase db;

	public FriendDB(Context context) {
		db = InstonyDB.get(context);
	}

	public boolean AddFriend(Friend friend) {
		// insert returns -1 on failure. A second row with the same myid and memberid isn't
		// rejected, because the table has no unique constraint.
		return db.insert("friend", null, values(friend)) != -1;
	}

	/** 删除该会员的全部好友；没有好友可删也算成功 */
	public boolean deleteByMyID(String myId) {
		try {
			// Only this delete catches exceptions. Removing zero rows isn't an error, so true just
			// means nothing was thrown.
			db.delete("friend", "myid=?", new String[] { myId });
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public Friend getFriendByMemberId(String myId, String memberId) {
		List<Friend> list = query("myid=? AND memberid=?", new String[] { myId, memberId });
		// If duplicates exist, the one query sorts first is returned, which is the oldest by id.
		return list.isEmpty() ? null : list.get(0);
	}

	/** 密友（"*" 组）在前，其余按字母分组 */
	public List<Friend> getFriendsByMyId(String myId) {
		return query("myid=?", new String[] { myId });
	}

	public void UpdateFriend(Friend friend) {
		db.update("friend", values(friend), "myid=? AND memberid=?",
				new String[] { friend.getMyId(), friend.getMemberId() });
	}

	public void deleteByFriendMemberID(String myId, String memberId) {
		db.delete("friend", "myid=? AND memberid=?", new String[] { myId, memberId });
	}

	private List<Friend> query(String where, String[] args) {
		List<Friend> list = new ArrayList<Friend>();
		// "alphabet<>'*'" is 0 for "*" rows, so they sort first; the rest sort by letter, then by
		// insertion order. Rows with alphabet "B", "*", "A" come back as "*", "A", "B".
		Cursor c = db.query("friend", null, where, args, null, null, "alphabet<>'*', alphabet, id");
		try {
			while (c.moveToNext()) {
				Friend f = new Friend();
				f.setMyId(InstonyDB.text(c, "myid"));
				f.setRemark1(InstonyDB.text(c, "remark1"));
				f.setAlphabet(InstonyDB.text(c, "alphabet"));
				f.setGender(InstonyDB.text(c, "gender"));
				f.setMemberId(InstonyDB.text(c, "memberid"));
				f.setPictureFlag(InstonyDB.text(c, "pictureflag"));
				f.setMobile(InstonyDB.text(c, "mobile"));
				f.setNickname(InstonyDB.text(c, "nickname"));
				list.add(f);
			}
		} finally {
			c.close();
		}
		return list;
	}

	private static ContentValues values(Friend f) {
		ContentValues v = new ContentValues();
		v.put("myid", f.getMyId());
		v.put("remark1", f.getRemark1());
		v.put("alphabet", f.getAlphabet());
		v.put("gender", f.getGender());
		v.put("memberid", f.getMemberId());
		v.put("pictureflag", f.getPictureFlag());
		v.put("mobile", f.getMobile());
		v.put("nickname", f.getNickname());
		return v;
	}
}
