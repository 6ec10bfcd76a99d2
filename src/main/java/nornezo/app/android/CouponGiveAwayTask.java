package nornezo.app.android;

import android.os.Bundle;
import android.os.Message;

import org.json.JSONObject;

import nornezo.android.data.Parameters;
import nornezo.android.data.WebServiceClient;
import nornezo.android.utils.MemberIdCodec;

/**
 * Runs off the UI thread and reports every outcome to tips.handler through flags in the message
 * Bundle.
 */
class CouponGiveAwayTask implements Runnable {
    final Tips tips;

    CouponGiveAwayTask(Tips tips) {
        this.tips = tips;
    }

    @Override
	public void run() {
        try {
            // The friend id is decoded with the local keys before being sent, together with
            // coupon_use and messageId.
            String result = new WebServiceClient(tips.getApplicationContext()).GiveAwayCoupontoFriend(MemberIdCodec.decode(tips.friendMemberId, Parameters.getLocalKeys()), tips.extraUrl, tips.messageId);
            // "neterror" and "servererror" are sentinel strings; any other reply is parsed as JSON
            // with Status and Message.
            if (result.equals("neterror")) {
                Message msg = new Message();
                Bundle b = new Bundle();
                b.putBoolean("isNetError", true);
                msg.setData(b);
                tips.handler.sendMessage(msg);
            } else if (result.equals("servererror")) {
                Message msg2 = new Message();
                Bundle b2 = new Bundle();
                b2.putBoolean("isServerError", true);
                msg2.setData(b2);
                tips.handler.sendMessage(msg2);
            } else {
                JSONObject json = new JSONObject(result);
                // Status is compared as the string "true"; any other value passes the server's
                // Message on as Othererror.
                if (json.getString("Status").equals("true")) {
                    Message msg3 = new Message();
                    Bundle b3 = new Bundle();
                    b3.putBoolean("sendSuccess", true);
                    msg3.setData(b3);
                    tips.handler.sendMessage(msg3);
                    return;
                }
                Message msg4 = new Message();
                Bundle b4 = new Bundle();
                b4.putString("Othererror", json.getString("Message"));
                msg4.setData(b4);
                tips.handler.sendMessage(msg4);
            }
        } catch (Exception e) {
            Message msg5 = new Message();
            msg5.setData(new Bundle());
            tips.handler.sendMessage(msg5);
        }
    }
}
