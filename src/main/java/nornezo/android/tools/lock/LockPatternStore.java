/*
 * Reads the stored lock pattern from the private preferences file "lockpattern" under the key
 * "pattern".
 */
package nornezo.android.tools.lock;

import android.content.Context;

/**
 * 保存的手势密码
 */
public class LockPatternStore {
	private final Context context;

	public LockPatternStore(Context context) {
		this.context = context;
	}

	/** 保存的手势密码，未设置时为 "" */
	public String getLockPaternString() {
		return context.getSharedPreferences("lockpattern", Context.MODE_PRIVATE).getString("pattern", "");
	}
}
