/*
 * Input touch listener for the document number field, using result code 2 and the document-number
 * label.
 */
package nornezo.app.android;

/** 点击证件号码输入框 (返回码 2) */
class UpdatePersonalInfoDocumentTouchListener extends UpdatePersonalInfoInputTouchListener {

	UpdatePersonalInfoDocumentTouchListener(UpdatePersonalInfo updatePersonalInfo) {
		super(updatePersonalInfo, 2, R.string.documentnumber);
	}
}
