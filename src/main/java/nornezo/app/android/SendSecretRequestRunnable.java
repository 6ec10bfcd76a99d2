/*
 * Worker that pushes a secret-friend request message to the member shown in FriendDetailInfo and
 * posts the outcome to detail.loadHandler. The push call gets the decoded member id, a fixed
 * request phrase, an empty third argument and the literal "3". Client sentinels neterror and
 * servererror become Bundle flags. Any other reply must be JSON whose Status chooses sendSuccess
 * or passes the server's Message on under Othererror.
 */
package nornezo.app.android;

import android.os.Bundle;
import android.os.Message;

import org.json.JSONObject;

import nornezo.android.data.Parameters;
import nornezo.android.data.WebServiceClient;
import nornezo.android.utils.MemberIdCodec;

/**
 * 发送加密友请求
 * 
 */
class SendSecretRequestRunnable implements Runnable {

	final FriendDetailInfo detail;
	
	SendSecretRequestRunnable(FriendDetailInfo detail) {
		this.detail = detail;
	}

	@Override
	public void run() {

		try {

			String messagePhrase = "请求加您为密友";

			WebServiceClient client = new WebServiceClient(detail
					.getApplicationContext());

			// memberId is stored encoded and is decoded with the local keys first.
			String decodeMemberId = MemberIdCodec.decode(detail.memberId,
					Parameters.getLocalKeys());
			String responseJsonString = client.PushMessageToSingle(
					decodeMemberId, messagePhrase, "", "3");

			if (responseJsonString.equals("neterror")) {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putBoolean("isNetError", true);
				msg.setData(data);
				detail.loadHandler.sendMessage(msg);
			} else if (responseJsonString.equals("servererror")) {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putBoolean("isServerError", true);
				msg.setData(data);
				detail.loadHandler.sendMessage(msg);
			} else {
				// Non-JSON text or a missing Status or Message key throws and is handled in the
				// catch block below.
				JSONObject jsonObject = new JSONObject(responseJsonString);
				String status = jsonObject.getString("Status");
				if (status.equals("true")) {
					// 发送通知
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putBoolean("sendSuccess", true);
					msg.setData(data);
					detail.loadHandler.sendMessage(msg);

				} else {
					// 发送通知
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("Othererror", jsonObject.getString("Message"));
					msg.setData(data);
					detail.loadHandler.sendMessage(msg);
				}
			}
		} catch (Exception ex) {
			// Any exception sends an empty Bundle, so none of the success or error keys are
			// present.
			Message msg = new Message();
			msg.setData(new Bundle());
			detail.loadHandler.sendMessage(msg);
		}
	}

}
