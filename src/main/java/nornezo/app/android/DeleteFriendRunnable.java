/*
 * Worker that asks the web service to delete the friend relation with the member in
 * FriendDetailInfo and posts the outcome to detail.planHandler. It does not parse JSON. The raw
 * reply is the result: "true" means success, and any other text that is not a sentinel is passed
 * on as the error message.
 */
package nornezo.app.android;

import android.os.Bundle;
import android.os.Message;

import nornezo.android.data.Parameters;
import nornezo.android.data.WebServiceClient;
import nornezo.android.utils.MemberIdCodec;

class DeleteFriendRunnable implements Runnable {

	final FriendDetailInfo detail;
	
	DeleteFriendRunnable(FriendDetailInfo detail) {
		this.detail = detail;
	}

	@Override
	public void run() {

		try {
			WebServiceClient client = new WebServiceClient(detail
					.getApplicationContext());

			String decodeMemberId = MemberIdCodec.decode(detail.memberId,
					Parameters.getLocalKeys());
			String responseJsonString = client
					.DeleteFriendRelation(decodeMemberId);

			if (responseJsonString.equals("neterror")) {
				// The flag is kept on the shared activity field as well as placed in the Bundle,
				// and this write happens on the worker thread.
				detail.hasPendingRequest = true;
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putBoolean("isNetError", detail.hasPendingRequest);
				msg.setData(data);
				detail.planHandler.sendMessage(msg);
			} else if (responseJsonString.equals("servererror")) {
				detail.isLoaded = true;
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putBoolean("isServerError", detail.isLoaded);
				msg.setData(data);
				detail.planHandler.sendMessage(msg);
			} else {
				if (responseJsonString.equals("true")) {
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putBoolean("deleteSuccess", true);
					msg.setData(data);
					detail.planHandler.sendMessage(msg);
				} else {
					// The server's reply is forwarded word for word under Othererror; for example,
					// an error sentence from the server becomes the toast text.
					detail.pendingJson = responseJsonString;
					Message msg = new Message();
					Bundle data = new Bundle();
					data.putString("Othererror", detail.pendingJson);
					msg.setData(data);
					detail.planHandler.sendMessage(msg);
				}
			}
		} catch (Exception ex) {
			// Any exception, including a null reply failing on equals, sends an empty Bundle with
			// no success flag.
			Message msg = new Message();
			msg.setData(new Bundle());
			detail.planHandler.sendMessage(msg);
		}

	}

}
