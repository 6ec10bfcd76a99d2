/*
 * Runs off the UI thread to ask the web service to drop the secret-friend link with the member
 * shown in FriendDetailInfo, then reports the outcome to detail.noNetHandler as a Message whose
 * Bundle holds at most one key. The client's "neterror" and "servererror" sentinels become
 * isNetError and isServerError. Any other reply is parsed as JSON, and its Status chooses between
 * sendSuccess and the server's Message under Othererror.
 */
package nornezo.app.android;

import android.os.Bundle;
import android.os.Message;

import org.json.JSONObject;

import nornezo.android.data.Parameters;
import nornezo.android.data.WebServiceClient;
import nornezo.android.utils.MemberIdCodec;

/**
 * 发送解除加密友请求
 * 
 */
class DeleteConnectFriendRunnable implements Runnable {

	final FriendDetailInfo detail;
	
	DeleteConnectFriendRunnable(FriendDetailInfo detail) {
		this.detail = detail;
	}

	@Override
	public void run() {

		try {
			WebServiceClient client = new WebServiceClient(detail
					.getApplicationContext());

			// memberId is held encoded on the activity and is decoded with the local keys before
			// it goes to the service.
			String decodeMemberId = MemberIdCodec.decode(detail.memberId,
					Parameters.getLocalKeys());
			String responseJsonString = client
					.DeleteConnectFriend(decodeMemberId);

			if (responseJsonString.equals("neterror")) {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putBoolean("isNetError", true);
				msg.setData(data);
				detail.noNetHandler.sendMessage(msg);
			} else if (responseJsonString.equals("servererror")) {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putBoolean("isServerError", true);
				msg.setData(data);
				detail.noNetHandler.sendMessage(msg);
			} else {
				// Text that is not JSON, a missing Status or Message key, or a null reply (which
				// fails on equals above) all end in the catch block.
				JSONObject jsonObject = new JSONObject(responseJsonString);
				String status = jsonObject.getString("Status");
				if (status.equals("true")) {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putBoolean("sendSuccess", true);
					msg.setData(data);
					detail.noNetHandler.sendMessage(msg);
				} else {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("Othererror",
							jsonObject.getString("Message"));
					msg.setData(data);
					detail.noNetHandler.sendMessage(msg);
				}
			}
		} catch (Exception ex) {
			// An empty Bundle has none of the known keys, so a reader gets false for every flag
			// and null for Othererror.
			Message msg = new Message();
			msg.setData(new Bundle());
			detail.noNetHandler.sendMessage(msg);
		}

	}

}
