/*
 * Save button handler. It reads all eight form fields and lets validateInputs check five of them.
 * If they pass, it shows the progress layout and runs UpdateMemberInfo on a new thread, then sends
 * the reply to the screen's handler as message 0.
 */
package nornezo.app.android;

import android.view.View;

import nornezo.android.data.WebServiceClient;

/** 保存: 检查输入, 然后在工作线程中提交 (UpdateMemberInfo), 应答交给 handler */
class UpdatePersonalInfoSaveClickListener implements View.OnClickListener {
	final UpdatePersonalInfo updatePersonalInfo;

	UpdatePersonalInfoSaveClickListener(UpdatePersonalInfo updatePersonalInfo) {
		this.updatePersonalInfo = updatePersonalInfo;
	}

	@Override
	public void onClick(View v) {
		final UpdatePersonalInfo upi = updatePersonalInfo;
		// Read on the UI thread and captured as finals, so the worker thread never touches the
		// views.
		final String trueName = upi.trueNameEdit.getText().toString(), phone = upi.phoneEdit.getText().toString(),
				email = upi.emailEdit.getText().toString(), document = upi.documentEdit.getText().toString(),
				birthday = upi.birthdayEdit.getText().toString(), documentType = upi.documentTypeEdit.getText().toString(),
				sex = upi.sexEdit.getText().toString(), mailingAddress = upi.mailingAddressEdit.getText().toString();
		// Document type, sex and mailing address are not passed to validation.
		if (upi.validateInputs(trueName, phone, email, document, birthday)) {
			upi.progressLayout.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The network call runs here, off the UI thread; UpdatePersonalInfoHandler
					// receives the reply string as msg.obj.
					upi.handler.obtainMessage(0, new WebServiceClient(upi.getApplicationContext())
							.UpdateMemberInfo(trueName, documentType, document, birthday, sex, mailingAddress, phone, email))
							.sendToTarget();
				}
			}).start();
		}
	}
}
