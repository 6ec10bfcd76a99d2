/*
 * Loads the other member's profile on a worker thread and posts it to detail.headHandler. A
 * non-empty reply goes under memberJson with sendcheckSuccess set. An empty reply or an exception
 * sends an empty message with what 0 instead.
 */
package nornezo.app.android;

import android.os.Bundle;
import android.os.Message;

import nornezo.android.data.Parameters;
import nornezo.android.data.WebServiceClient;
import nornezo.android.utils.MemberIdCodec;

class LoadMemberInfoRunnable implements Runnable {

	final FriendDetailInfo detail;

	LoadMemberInfoRunnable(FriendDetailInfo detail) {
		this.detail = detail;
	}

	@Override
	public void run() {

		try {

			WebServiceClient client = new WebServiceClient(detail
					.getApplicationContext());
			String decodeMemberId = MemberIdCodec.decode(detail.memberId,
					Parameters.getLocalKeys());

			// The activity itself is passed to the client together with the decoded id.
			String responseJsonString = client.GetOtherMemberInfoByMemberID(
					decodeMemberId, detail);

			if (!responseJsonString.equals("")) {
				Message msg = new Message();

				Bundle data = new Bundle();
				data.putString("memberJson", responseJsonString);
				data.putBoolean("sendcheckSuccess", true);
				msg.setData(data);
				detail.headHandler.sendMessage(msg);
			} else {
				// The Message has no data set, so getData returns an empty Bundle and
				// sendcheckSuccess reads as false.
				detail.headHandler.sendEmptyMessage(0);
			}

		} catch (Exception ex) {
			detail.headHandler.sendEmptyMessage(0);
		}
	}

}
