/*
 * Fetches the friend's card list on a worker thread and hands the raw reply text to
 * detail.remarkHandler. A usable reply arrives under cardinfo with sendSuccess set. Every other
 * outcome, exceptions included, sends an empty Bundle, so the receiver cannot tell network, server
 * and other failures apart.
 */
package nornezo.app.android;

import android.os.Bundle;
import android.os.Message;

import nornezo.android.data.Parameters;
import nornezo.android.data.WebServiceClient;
import nornezo.android.utils.MemberIdCodec;

class LoadCardListRunnable implements Runnable {

	final FriendDetailInfo detail;

	LoadCardListRunnable(FriendDetailInfo detail) {
		this.detail = detail;
	}

	@Override
	public void run() {
		String responseJsonString;

		try {
			WebServiceClient client = new WebServiceClient(detail
					.getApplicationContext());

			// The stored memberId is encoded and must be decoded with the local keys before the
			// call.
			String decodeMemberId = MemberIdCodec.decode(detail.memberId,
					Parameters.getLocalKeys());

			responseJsonString = client.GetFriendsCardList(decodeMemberId);

			// An empty response or a client sentinel is treated as a failure. The handler then
			// receives a bundle without sendSuccess.
			if (!responseJsonString.equals("") && !responseJsonString.equals("neterror")
					&& !responseJsonString.equals("servererror")) {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putBoolean("sendSuccess", true);
				// The reply is not parsed here; the receiver gets the text unchanged.
				data.putString("cardinfo", responseJsonString);
				msg.setData(data);
				detail.remarkHandler.sendMessage(msg);
			} else {
				Message msg = new Message();
				msg.setData(new Bundle());
				detail.remarkHandler.sendMessage(msg);
			}
		} catch (Exception ex) {
			// A null reply throws on equals and also ends up here.
			Message msg = new Message();
			msg.setData(new Bundle());
			detail.remarkHandler.sendMessage(msg);
		}
	}

}
