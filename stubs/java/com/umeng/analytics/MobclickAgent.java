// Stand-in for the Umeng analytics SDK (com.umeng.umsdk:analytics), whose real jar does not run under Robolectric here.
// Page statistics are not collected: the called members do nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
