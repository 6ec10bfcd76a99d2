/*
 * Key listener on the selection popup's root layout that dismisses the screen's current popup when
 * Back is pressed down.
 */
package nornezo.app.android;

import android.view.KeyEvent;
import android.view.View;

/** 单选弹出框的后退键: 关闭弹出框 */
class UpdatePersonalInfoKeyListener implements View.OnKeyListener {
	final UpdatePersonalInfo updatePersonalInfo;

	UpdatePersonalInfoKeyListener(UpdatePersonalInfo updatePersonalInfo) {
		this.updatePersonalInfo = updatePersonalInfo;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
				&& updatePersonalInfo.popupWindow != null) {
			updatePersonalInfo.popupWindow.dismiss();
		}
		// Returns false, so the key event still reaches other handlers.
		return false;
	}
}
