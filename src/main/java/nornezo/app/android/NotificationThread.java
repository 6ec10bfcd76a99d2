/*
 * Runs an endless poll: every 10 seconds it asks the alert table for alerts due at the current
 * time, shows one notification per due alert and deletes that alert by its plan code.
 */
package nornezo.app.android;

import nornezo.android.entities.NotificationAlert;
import nornezo.android.entities.NotificationAlertDB;

/**
 * 开抢提醒线程：开抢时间已到的提醒发出通知后删除，每 10 秒查一次
 */
class NotificationThread implements Runnable {
	final NotificationService service;

	NotificationThread(NotificationService service) {
		this.service = service;
	}

	@Override
	public void run() {
		try {
			// Opened once with the application context and reused by every pass of the loop.
			NotificationAlertDB notificationAlertDB = new NotificationAlertDB(service.getApplicationContext());
			while (true) {
				for (NotificationAlert alert : notificationAlertDB.getDueAlerts(System.currentTimeMillis())) {
					service.showNotification();
					notificationAlertDB.deleteNotificationAlertByPlanCode(alert.getPlanCode());
				}
				// An interrupt during this sleep throws, which ends the loop through the catch.
				Thread.sleep(10000);
			}
		} catch (Exception e) {
			// 数据库已关闭或线程被中断时结束
		}
	}
}
