/*
 * Input touch listener for the phone field, using result code 1 and the phone label.
 */
package nornezo.app.android;

/** 点击手机号码输入框 (返回码 1) */
class UpdatePersonalInfoPhoneTouchListener extends UpdatePersonalInfoInputTouchListener {

	UpdatePersonalInfoPhoneTouchListener(UpdatePersonalInfo updatePersonalInfo) {
		super(updatePersonalInfo, 1, R.string.phone);
	}
}
