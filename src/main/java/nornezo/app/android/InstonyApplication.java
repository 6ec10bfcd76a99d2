/*
 * Runs once per process, before any activity, so Parameters is loaded before other code reads it.
 */
package nornezo.app.android;

import android.app.Application;

import nornezo.android.data.Parameters;

/** 应用入口: 读取服务器地址 */
public class InstonyApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		Parameters.init(this);
	}
}
