/*
 * Runs as a started service that launches a NotificationThread on a new background thread when it
 * is created. showNotification posts a notification with a custom layout, sound, vibration and
 * lights from DEFAULT_ALL, and it cancels itself when tapped. Tapping it opens Splash as a
 * launcher entry. When the service is destroyed it sends the
 * "nornezo.app.android.notification.destroy" broadcast.
 */
package nornezo.app.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

public class NotificationService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	final void showNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.push, "抢购提醒消息", System.currentTimeMillis());
		notification.contentView = new RemoteViews(getPackageName(), R.layout.notification);
		Intent intent = new Intent(NotificationService.this, Splash.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service context
		// with no task of its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent pendingIntent = PendingIntent.getActivity(NotificationService.this, 0, intent, 0);
		notification.contentIntent = pendingIntent;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_ALL;
		// Every call posts under the same id, so a new notification replaces the previous one
		// instead of stacking.
		notificationManager.notify(198678, notification);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		flags = Service.START_STICKY;
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		new Thread(new NotificationThread(NotificationService.this)).start();
	}

	@Override
	public void onDestroy() {
		Intent intent = new Intent("nornezo.app.android.notification.destroy");
		sendBroadcast(intent);
		super.onDestroy();
	}
}
