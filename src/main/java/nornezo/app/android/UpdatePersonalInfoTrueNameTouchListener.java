package nornezo.app.android;

/** 点击真实姓名输入框 (返回码 0) */
class UpdatePersonalInfoTrueNameTouchListener extends UpdatePersonalInfoInputTouchListener {

	UpdatePersonalInfoTrueNameTouchListener(UpdatePersonalInfo updatePersonalInfo) {
		// Code 0 must stay unique among fields; it selects trueNameEdit.
		super(updatePersonalInfo, 0, R.string.truename);
	}
}
