/*
 * Input touch listener for the email field, using result code 3 and the email label.
 */
package nornezo.app.android;

/** 点击电子邮箱输入框 (返回码 3) */
class UpdatePersonalInfoEmailTouchListener extends UpdatePersonalInfoInputTouchListener {

	UpdatePersonalInfoEmailTouchListener(UpdatePersonalInfo updatePersonalInfo) {
		super(updatePersonalInfo, 3, R.string.email);
	}
}
