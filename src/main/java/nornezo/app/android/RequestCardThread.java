/*
 * Sends a push message asking the friend for a numbered card and reports the outcome to
 * detail.deleteHandler. The message text embeds cardNumber, and ownerId goes to the push call
 * along with the literal "4". The neterror and servererror sentinels become flags. Otherwise the
 * JSON Status chooses between sendSuccess and the server's Message under Othererror.
 */
package nornezo.app.android;

import android.os.Bundle;
import android.os.Message;

import org.json.JSONObject;

import nornezo.android.data.Parameters;
import nornezo.android.data.WebServiceClient;
import nornezo.android.utils.MemberIdCodec;

/**
 * Because the class extends Thread, it can be started directly; Runnable is already implied by
 * Thread.
 */
class RequestCardThread extends Thread implements Runnable {

	final FriendDetailInfo detail;
	private String cardNumber;
	private String ownerId;

	public RequestCardThread(FriendDetailInfo detail, String number, String ownerId) {
		this.detail = detail;
		cardNumber = number;
		this.ownerId = ownerId;
	}

	@Override
	public void run() {
		try {
			// For example, card number 12 gives a phrase ending in ": 12".
			String messagePhrase = "向您索要权卡: " + cardNumber;

			WebServiceClient client = new WebServiceClient(detail.getApplicationContext());

			// The friend's stored memberId is decoded with the local keys and becomes the push
			// target.
			String decodeMemberId = MemberIdCodec.decode(detail.memberId,
					Parameters.getLocalKeys());
			String responseJsonString = client.PushMessageToSingle(decodeMemberId,
					messagePhrase, ownerId, "4");

			if (responseJsonString.equals("neterror")) {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putBoolean("isNetError", true);
				msg.setData(data);
				detail.deleteHandler.sendMessage(msg);
			} else if (responseJsonString.equals("servererror")) {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putBoolean("isServerError", true);
				msg.setData(data);
				detail.deleteHandler.sendMessage(msg);
			} else {
				// A reply that is not JSON or lacks Status or Message throws and is reported
				// through the catch block.
				JSONObject jsonObject = new JSONObject(responseJsonString);
				String status = jsonObject.getString("Status");
				if (status.equals("true")) {
					// 发送通知
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putBoolean("sendSuccess", true);
					msg.setData(data);
					detail.deleteHandler.sendMessage(msg);
				} else {
					// 发送通知
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("Othererror", jsonObject.getString("Message"));
					msg.setData(data);
					detail.deleteHandler.sendMessage(msg);
				}
			}

		} catch (Exception ex) {
			// The empty Bundle carries neither a success flag nor error text, so the receiver sees
			// all flags as false.
			Message msg = new Message();
			msg.setData(new Bundle());
			detail.deleteHandler.sendMessage(msg);
		}
	}

}
