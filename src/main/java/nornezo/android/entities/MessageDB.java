/*
 * Adds one row for each message id recorded for a member and showtype, and reports the largest
 * stored id for that pair. Rows are never updated, so a repeated id just adds a row and leaves the
 * maximum unchanged.
 */
package nornezo.android.entities;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.table.DbModel;

/**
 * 会员已看过的消息id（message 表），用于判断是否有新消息
 */
public class MessageDB {
	private final SQLiteDatabase db;

	public MessageDB(Context context) {
		db = InstonyDB.get(context);
	}

	public boolean AddMessage(String memberId, String showType, long messageId) {
		ContentValues v = new ContentValues();
		v.put("memberid", memberId);
		v.put("showtype", showType);
		v.put("messageid", messageId);
		return db.insert("message", null, v) != -1;
	}

	/** 列 messageid 为已看过的最大消息id；没有记录时为 null */
	public DbModel getMaxMessageId(String memberId, String showType) {
		DbModel model = InstonyDB.firstRow(db.rawQuery(
				"SELECT MAX(messageid) AS messageid FROM message WHERE memberid=? AND showtype=?",
				new String[] { memberId, showType }));
		// MAX over no rows still yields one row whose value is NULL, so firstRow returns a model
		// here. The null check on the column turns that case into null.
		return model == null || model.getString("messageid") == null ? null : model;
	}
}
