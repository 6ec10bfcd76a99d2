/*
 * Closes an Activity and replaces the default transition with this app's slide animations.
 */
package nornezo.android.utils;

import android.app.Activity;

import nornezo.app.android.R;

/** 带动画关闭界面 */
public class ActivityAnimationUtils {
	public static void finishActivityAnimation(Activity activity) {
		activity.finish();
		// This must follow finish() to apply to the closing transition.
		activity.overridePendingTransition(R.anim.in_from_right_normal, R.anim.out_to_left_normal);
	}
}
