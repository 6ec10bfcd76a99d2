/*
 * Stores reminders in notificationalert on the shared database. It answers two questions: whether
 * a product has a reminder at an exact time, and which reminders are due at a given moment,
 * earliest first. Deleting by plan code removes every reminder stored for that product.
 */
package nornezo.android.entities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 开抢提醒（notificationalert 表）
 */
public class NotificationAlertDB {
	private final SQLiteDatabase db;

	public NotificationAlertDB(Context context) {
		db = InstonyDB.get(context);
	}

	public boolean AddNotificationAlert(NotificationAlert alert) {
		ContentValues v = new ContentValues();
		v.put("plancode", alert.getPlanCode());
		v.put("productname", alert.getProductName());
		v.put("alertdate", alert.getAlertDate());
		v.put("createdate", alert.getCreateDate());
		return db.insert("notificationalert", null, v) != -1;
	}

	/** 删除后该产品不再有提醒即为成功（原本没有提醒也算） */
	public boolean deleteNotificationAlertByPlanCode(String planCode) {
		try {
			db.delete("notificationalert", "plancode=?", new String[] { planCode });
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public boolean getNotificationAlert(String planCode, long alertDate) {
		Cursor c = db.query("notificationalert", new String[] { "id" }, "plancode=? AND alertdate=?",
				new String[] { planCode, String.valueOf(alertDate) }, null, null, null);
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	/** 开抢时间已到（alertDate <= now）的提醒 */
	public List<NotificationAlert> getDueAlerts(long now) {
		List<NotificationAlert> list = new ArrayList<NotificationAlert>();
		Cursor c = db.query("notificationalert", null, "alertdate<=?", new String[] { String.valueOf(now) },
				null, null, "alertdate");
		try {
			while (c.moveToNext()) {
				NotificationAlert alert = new NotificationAlert();
				alert.setPlanCode(InstonyDB.text(c, "plancode"));
				alert.setProductName(InstonyDB.text(c, "productname"));
				alert.setAlertDate(c.getLong(c.getColumnIndex("alertdate")));
				alert.setCreateDate(c.getLong(c.getColumnIndex("createdate")));
				list.add(alert);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
