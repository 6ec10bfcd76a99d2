/*
 * Shared click listener for the popup's radio buttons, cancel button and background layout. The
 * choosingSex flag, set by the listener that opened the popup, picks which field receives the
 * selection.
 */
package nornezo.app.android;

import android.view.View;
import android.widget.RadioButton;

/** 单选弹出框: 选中项填入性别 (choosingSex) 或证件类型, 然后关闭; 取消或点遮罩只关闭 */
class UpdatePersonalInfoPopupClickListener implements View.OnClickListener {
	final UpdatePersonalInfo updatePersonalInfo;

	UpdatePersonalInfoPopupClickListener(UpdatePersonalInfo updatePersonalInfo) {
		this.updatePersonalInfo = updatePersonalInfo;
	}

	@Override
	public void onClick(View v) {
		if (v instanceof RadioButton) {
			(updatePersonalInfo.choosingSex ? updatePersonalInfo.sexEdit : updatePersonalInfo.documentTypeEdit)
					.setText(((RadioButton) v).getText());
		}
		// Dismisses on every click, whether or not an option was chosen.
		updatePersonalInfo.popupWindow.dismiss();
	}
}
