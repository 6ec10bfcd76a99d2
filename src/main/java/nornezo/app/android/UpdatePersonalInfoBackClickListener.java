/*
 * Forwards the back button's click to UpdatePersonalInfo.goBack.
 */
package nornezo.app.android;

import android.view.View;

/** 编辑个人信息的返回按钮 */
class UpdatePersonalInfoBackClickListener implements View.OnClickListener {
	final UpdatePersonalInfo updatePersonalInfo;

	UpdatePersonalInfoBackClickListener(UpdatePersonalInfo updatePersonalInfo) {
		this.updatePersonalInfo = updatePersonalInfo;
	}

	@Override
	public void onClick(View v) {
		updatePersonalInfo.goBack();
	}
}
