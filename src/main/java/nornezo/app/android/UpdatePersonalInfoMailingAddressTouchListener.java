/*
 * Input touch listener for the mailing address field, using result code 4 and its label.
 */
package nornezo.app.android;

/** 点击邮寄地址输入框 (返回码 4) */
class UpdatePersonalInfoMailingAddressTouchListener extends UpdatePersonalInfoInputTouchListener {

	UpdatePersonalInfoMailingAddressTouchListener(UpdatePersonalInfo updatePersonalInfo) {
		super(updatePersonalInfo, 4, R.string.mailingaddress);
	}
}
