/*
 * Application alias for AlertDialog.Builder, adding no behaviour of its own.
 */
package nornezo.android.tools.alert;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 应用的提示对话框
 */
public class AlertDialogBuilder extends AlertDialog.Builder {
	public AlertDialogBuilder(Context context) {
		super(context);
	}
}
