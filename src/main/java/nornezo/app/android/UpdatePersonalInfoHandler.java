/*
 * Processes the save reply passed in msg.obj. It hides the progress view and shows the server's
 * Message. On Status "true" it copies the form fields into the stored MemberInfo before going
 * back.
 */
package nornezo.app.android;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import nornezo.android.data.MemberInfo;
import nornezo.android.utils.Utils;

/** 保存个人信息的应答: 成功时更新本地会员并返回, 否则提示 */
class UpdatePersonalInfoHandler extends Handler {
	final UpdatePersonalInfo updatePersonalInfo;

	UpdatePersonalInfoHandler(UpdatePersonalInfo updatePersonalInfo) {
		this.updatePersonalInfo = updatePersonalInfo;
	}

	@Override
	public void handleMessage(Message msg) {
		UpdatePersonalInfo upi = updatePersonalInfo;
		// Hidden first, so the progress view disappears on every outcome, including parse failure.
		upi.hideProgress();
		String reply = (String) msg.obj;
		try {
			JSONObject json = new JSONObject(reply);
			Utils.GetToastView(upi, json.getString("Message"));
			if (json.getString("Status").equals("true")) {
				// Starts from the stored member, so fields not on this form keep their saved
				// values.
				MemberInfo info = new Utils().GetLocalMemberInfo(upi.getApplicationContext());
				info.trueName = upi.trueNameEdit.getText().toString();
				info.documentType = upi.documentTypeEdit.getText().toString();
				info.documentNumber = upi.documentEdit.getText().toString();
				info.birthday = upi.birthdayEdit.getText().toString();
				info.sex = upi.sexEdit.getText().toString();
				info.mailingAddress = upi.mailingAddressEdit.getText().toString();
				info.phone = upi.phoneEdit.getText().toString();
				info.email = upi.emailEdit.getText().toString();
				new Utils().setLocalMemberInfo(upi.getApplicationContext(), info);
				upi.goBack();
			}
		} catch (JSONException e) {
			// Only JSON errors are caught here: "neterror" gets the network-failure text and any
			// other unparsable reply gets the server-error text.
			Utils.GetToastView(upi, reply.equals("neterror") ? "连接失败:\n请检查您的网络连接!" : "服务器异常,请稍后重试!");
		}
	}
}
