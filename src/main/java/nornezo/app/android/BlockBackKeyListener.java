/*
 * Dialog key listener that consumes every key event, back included, by returning true, so no key
 * reaches the dialog's default handling.
 */
package nornezo.app.android;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BlockBackKeyListener implements DialogInterface.OnKeyListener
{
	final Main main;

	BlockBackKeyListener(Main main)
	{
		this.main = main;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		return true;
	}
}
