package nornezo.app.android;

/** 点击证件类型: 单选框, 本界面只接受身份证 (choosingSex 为 false: 选中项填入证件类型) */
class UpdatePersonalInfoDocumentTypeTouchListener extends UpdatePersonalInfoSexTouchListener {

	UpdatePersonalInfoDocumentTypeTouchListener(UpdatePersonalInfo updatePersonalInfo) {
		// A single option, so only the first radio button shows.
		super(updatePersonalInfo, false, "身份证");
	}
}
