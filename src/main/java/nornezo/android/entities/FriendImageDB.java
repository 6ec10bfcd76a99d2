/*
 * Caches friend avatars in the friendimage table, keyed only by memberid. One cached image
 * therefore serves every local member who has that friend. Two readers return the same row in
 * different forms: a FriendImage with all four columns, or an xUtils DbModel of three columns.
 * Updates and deletes also match on memberid alone.
 */
package nornezo.android.entities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.table.DbModel;

/**
 * 好友头像缓存（friendimage 表），只按 memberId 区分
 */
public class FriendImageDB {
	private final SQLiteDatabase db;

	public FriendImageDB(Context context) {
		db = InstonyDB.get(context);
	}

	public FriendImage getFriendImageDataByMemberId(String memberId) {
		// Ordered by id, so when a memberid has several rows the earliest is returned.
		// getFriendImageByMemberId picks the same row.
		Cursor c = db.query("friendimage", null, "memberid=?", new String[] { memberId }, null, null, "id");
		try {
			if (!c.moveToFirst())
				return null;
			FriendImage image = new FriendImage();
			image.setMemberId(InstonyDB.text(c, "memberid"));
			image.setPictureFlag(InstonyDB.text(c, "pictureflag"));
			image.setHeadImage(InstonyDB.text(c, "headimage"));
			image.setBigHeadImage(InstonyDB.text(c, "bigheadimage"));
			return image;
		} finally {
			c.close();
		}
	}

	/** 列 headimage、pictureflag、bigheadimage；没有缓存时为 null */
	public DbModel getFriendImageByMemberId(String memberId) {
		return InstonyDB.firstRow(db.query("friendimage", new String[] { "headimage", "pictureflag", "bigheadimage" },
				"memberid=?", new String[] { memberId }, null, null, "id"));
	}

	public boolean AddFriendImage(FriendImage image) {
		return db.insert("friendimage", null, values(image)) != -1;
	}

	public void UpdateFriendImage(FriendImage image) {
		// Rewrites every row with this memberid. If no row exists, nothing is inserted.
		db.update("friendimage", values(image), "memberid=?", new String[] { image.getMemberId() });
	}

	public void deleteByFriendImageMemberID(String memberId) {
		db.delete("friendimage", "memberid=?", new String[] { memberId });
	}

	private static ContentValues values(FriendImage image) {
		ContentValues v = new ContentValues();
		v.put("memberid", image.getMemberId());
		v.put("pictureflag", image.getPictureFlag());
		v.put("headimage", image.getHeadImage());
		v.put("bigheadimage", image.getBigHeadImage());
		return v;
	}
}
