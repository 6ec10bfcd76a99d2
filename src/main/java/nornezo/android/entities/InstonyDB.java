/*
 * Opens and shares the single SQLite database behind every *DB class. get keeps one helper per
 * application context and returns its writable database, replacing the helper only when a
 * different context arrives. text and firstRow are cursor helpers: text turns NULL into "", and
 * firstRow copies one row and closes the cursor. onCreate builds all five tables at version 1, and
 * onUpgrade does nothing.
 */
package nornezo.android.entities;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.db.table.DbModel;

/**
 * 应用唯一的本地数据库 instony.db：好友、好友头像、密友、已读消息、开抢提醒各一张表。
 * 所有 *DB 类共用一个连接，工作线程与界面线程同时读写也不会锁库。
 */
final class InstonyDB extends SQLiteOpenHelper {
	/**
	 * Read and replaced only inside the synchronized get.
	 */
	private static InstonyDB instance;
	private final Context app;

	private InstonyDB(Context app) {
		super(app, "instony.db", null, 1);
		this.app = app;
	}

	static synchronized SQLiteDatabase get(Context context) {
		// Keying on the application context keeps the helper from holding an activity. The given
		// context is used only when getApplicationContext returns null.
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.app != app) {
			// 换了 Application（只在测试中发生）：关掉旧库
			if (instance != null)
				instance.close();
			instance = new InstonyDB(app);
		}
		return instance.getWritableDatabase();
	}

	/** 列的文本，NULL 读作 "" */
	static String text(Cursor c, String column) {
		// The column must be in the cursor's projection; otherwise getColumnIndex returns -1 and
		// getString fails.
		String v = c.getString(c.getColumnIndex(column));
		return v == null ? "" : v;
	}

	/** 查询结果的第一行，无行时为 null */
	static DbModel firstRow(Cursor c) {
		try {
			if (!c.moveToFirst())
				return null;
			DbModel model = new DbModel();
			for (int i = 0; i < c.getColumnCount(); i++)
				model.add(c.getColumnName(i), c.getString(i));
			return model;
		} finally {
			c.close();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE friend (id INTEGER PRIMARY KEY AUTOINCREMENT, myid TEXT, remark1 TEXT, alphabet TEXT,"
				+ " gender TEXT, memberid TEXT, pictureflag TEXT, mobile TEXT, nickname TEXT)");
		db.execSQL("CREATE TABLE friendimage (id INTEGER PRIMARY KEY AUTOINCREMENT, memberid TEXT, pictureflag TEXT,"
				+ " headimage TEXT, bigheadimage TEXT)");
		db.execSQL("CREATE TABLE linkfriend (id INTEGER PRIMARY KEY AUTOINCREMENT, myid TEXT, memberid TEXT)");
		db.execSQL("CREATE TABLE message (id INTEGER PRIMARY KEY AUTOINCREMENT, memberid TEXT, showtype TEXT, messageid INTEGER)");
		db.execSQL("CREATE TABLE notificationalert (id INTEGER PRIMARY KEY AUTOINCREMENT, plancode TEXT, productname TEXT,"
				+ " alertdate INTEGER, createdate INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
