/*
 * Gives a coupon to a friend through the web service, off the UI thread, and reports the outcome
 * to Tips by sending a Message to tips.handler. It reads friendMemberId, extraUrl and messageId
 * from Tips when it runs, so those fields must already hold the values to send. The reply is first
 * matched against two exact error strings and otherwise parsed as JSON. Each outcome sets its own
 * Bundle key for the handler to test.
 */
package nornezo.app.android;

import android.os.Bundle;
import android.os.Message;

import org.json.JSONObject;

import nornezo.android.data.Parameters;
import nornezo.android.data.WebServiceClient;
import nornezo.android.utils.MemberIdCodec;

class CouponGiveAwayTask implements Runnable {
    final Tips tips;

    CouponGiveAwayTask(Tips tips) {
        this.tips = tips;
    }

    @Override
	public void run() {
        try {
            // The stored friend member id is decoded with the local keys before the call, so a
            // decode failure also ends in the catch below.
            String result = new WebServiceClient(tips.getApplicationContext()).GiveAwayCoupontoFriend(MemberIdCodec.decode(tips.friendMemberId, Parameters.getLocalKeys()), tips.extraUrl, tips.messageId);
            // The two sentinel replies are checked before JSON parsing, because they are not JSON
            // and would otherwise fail in the parser.
            if (result.equals("neterror")) {
                Message msg = new Message();
                Bundle b = new Bundle();
                b.putBoolean("isNetError", true);
                msg.setData(b);
                tips.handler.sendMessage(msg);
            } else if (result.equals("servererror")) {
                Message msg = new Message();
                Bundle b = new Bundle();
                b.putBoolean("isServerError", true);
                msg.setData(b);
                tips.handler.sendMessage(msg);
            } else {
                JSONObject json = new JSONObject(result);
                if (json.getString("Status").equals("true")) {
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putBoolean("sendSuccess", true);
                    msg.setData(b);
                    tips.handler.sendMessage(msg);
                    // Returning here stops the Othererror message below from also being sent after
                    // a success.
                    return;
                }
                Message msg = new Message();
                Bundle b = new Bundle();
                // Any other Status passes the server's Message text to the handler under the
                // Othererror key.
                b.putString("Othererror", json.getString("Message"));
                msg.setData(b);
                tips.handler.sendMessage(msg);
            }
        } catch (Exception e) {
            // Any exception, such as unparsable JSON or a missing Status or Message key, sends a
            // message with an empty Bundle, so the handler finds none of the flags.
            Message msg = new Message();
            msg.setData(new Bundle());
            tips.handler.sendMessage(msg);
        }
    }
}
