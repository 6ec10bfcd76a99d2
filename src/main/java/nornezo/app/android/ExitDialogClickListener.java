/*
 * Any button of the dialog it is attached to finishes Main, because which is ignored.
 */
package nornezo.app.android;

import android.content.DialogInterface;

class ExitDialogClickListener implements DialogInterface.OnClickListener
{
	final Main main;

	ExitDialogClickListener(Main main)
	{
		this.main = main;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		main.finish();
	}
}
