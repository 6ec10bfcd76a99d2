/*
 * Text watcher on the document number field that reruns autoFillFromIdCard after each edit; the
 * other two callbacks are empty.
 */
package nornezo.app.android;

import android.text.Editable;
import android.text.TextWatcher;

/** 证件号码改变后, 由身份证号码填写出生日期和性别 */
class UpdatePersonalInfoDocumentTextWatcher implements TextWatcher {
	final UpdatePersonalInfo updatePersonalInfo;

	UpdatePersonalInfoDocumentTextWatcher(UpdatePersonalInfo updatePersonalInfo) {
		this.updatePersonalInfo = updatePersonalInfo;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Fires on every change, including partial input, so autoFillFromIdCard also sees
		// incomplete numbers.
		updatePersonalInfo.autoFillFromIdCard();
	}
}
