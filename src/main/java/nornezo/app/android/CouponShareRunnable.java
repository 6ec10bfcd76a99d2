/*
 * Background job that asks the web service for a share coupon code using the pay screen's shareId
 * and planCode. It posts the outcome to PayView.mainHandler as a Bundle. The strings "neterror"
 * and "servererror" become error flags. Any other reply is parsed as JSON, and its Status field
 * chooses between a success bundle carrying Code and ProductName and an error bundle carrying the
 * server's Message text.
 */
package nornezo.app.android;

import android.os.Bundle;
import android.os.Message;

import org.json.JSONObject;

import nornezo.android.data.WebServiceClient;

/**
 * 分享优惠码
 */
class CouponShareRunnable implements Runnable {
    final PayView payView;

    CouponShareRunnable(PayView parentView) {
        this.payView = parentView;
    }

    @Override
    public void run() {
        try {
            WebServiceClient wsClient = new WebServiceClient(payView.getApplicationContext());
            String val = wsClient.GetCouponCodeByShare(payView.shareId, payView.planCode, "0");
            // Transport failures come back as these literal strings, so they are tested before the
            // reply is parsed as JSON.
            if (val.equals("neterror")) {
                // The handler reassigns this flag from the bundle, so the bundle value is what the
                // UI acts on.
                payView.isNetError = true;
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isNetError", payView.isNetError);
                message.setData(bundle);
                payView.mainHandler.sendMessage(message);
            } else if (val.equals("servererror")) {
                payView.isServerError = true;
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isServerError", payView.isServerError);
                message.setData(bundle);
                payView.mainHandler.sendMessage(message);
            } else {
                JSONObject jo = new JSONObject(val);
                if (jo.getString("Status").equals("true")) {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("sendSuccess", true);
                    bundle.putString("Code", jo.getString("Message"));
                    bundle.putString("ProductName", jo.getString("Remark"));
                    message.setData(bundle);
                    payView.mainHandler.sendMessage(message);
                } else {
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("Othererror", jo.getString("Message"));
                    message.setData(bundle);
                    payView.mainHandler.sendMessage(message);
                }
            }
        } catch (Exception e) {
            // Any exception, such as malformed JSON, a missing key or a null reply, posts an empty
            // message, so the handler shows its generic error toast.
            payView.mainHandler.sendEmptyMessage(0);
        }
    }
}
