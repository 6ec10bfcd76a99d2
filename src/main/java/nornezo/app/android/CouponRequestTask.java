/*
 * Runs on a worker thread and asks the web service for a coupon code tied to the owner's
 * shareAccount and planCode. It posts exactly one Message to owner.codeHandler whose bundle holds
 * a network or server error flag, a success flag with Code and ProductName, or Othererror text.
 */
package nornezo.app.android;

import android.os.Bundle;
import android.os.Message;

import org.json.JSONObject;

import nornezo.android.data.WebServiceClient;

/**
 * 为这次分享领取优惠码 (prepareRequest 备好分享号), 结果交 RobCodeResultHandler
 */
class CouponRequestTask implements Runnable {
    final RobSuccess owner;

    CouponRequestTask(RobSuccess robSuccess) {
        this.owner = robSuccess;
    }

    @Override
    public void run() {
        Message message = new Message();
        Bundle bundle = new Bundle();
        try {
            // "neterror" and "servererror" are sentinel replies; any other reply is parsed as JSON
            // with Status, Message and Remark keys.
            String val = new WebServiceClient(owner.getApplicationContext()).GetCouponCodeByShare(owner.shareAccount, owner.planCode, "0");
            if (val.equals("neterror")) {
                bundle.putBoolean("isNetError", true);
            } else if (val.equals("servererror")) {
                bundle.putBoolean("isServerError", true);
            } else {
                JSONObject jo = new JSONObject(val);
                if (jo.getString("Status").equals("true")) {
                    bundle.putBoolean("sendSuccess", true);
                    bundle.putString("Code", jo.getString("Message"));
                    bundle.putString("ProductName", jo.getString("Remark"));
                } else {
                    bundle.putString("Othererror", jo.getString("Message"));
                }
            }
        } catch (Exception e) {
            // Any exception, such as bad JSON, a missing key or a null reply, empties the bundle,
            // so the handler still gets a message but every flag reads false.
            bundle.clear();
        }
        message.setData(bundle);
        owner.codeHandler.sendMessage(message);
    }
}
