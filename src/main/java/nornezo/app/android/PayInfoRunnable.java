/*
 * Background job that requests payment parameters for one channel from the web service, using the
 * platform's remark, price and planCode. It posts the outcome to payInfoHandler. The sentinel
 * strings become isNetError or isServerError. A JSON reply with Status "true" produces
 * sendSuccess, the channel key and the Message payload as payJson; any other reply sends the
 * server's Message as Othererror.
 */
package nornezo.app.android;

import android.os.Bundle;
import android.os.Message;

import org.json.JSONObject;

import nornezo.android.data.WebServiceClient;

class PayInfoRunnable implements Runnable {
    private final String payType;
    final PaymentPlatform platform;

    PayInfoRunnable(PaymentPlatform parent, String payType) {
        this.platform = parent;
        this.payType = payType;
    }

    @Override
    public void run() {
        try {
            WebServiceClient wsclient = new WebServiceClient(platform.getApplicationContext());
            String strResponse = wsclient.GetPayInfo(payType,
                    platform.remark, platform.price, platform.planCode);
            if (strResponse.equals("neterror")) {
                // 网络连接失败
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isNetError", true);
                message.setData(bundle);
                platform.payInfoHandler.sendMessage(message);
            } else if (strResponse.equals("servererror")) {
                // 服务器连接失败
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isServerError", true);
                message.setData(bundle);
                platform.payInfoHandler.sendMessage(message);
            } else {
                JSONObject jo = new JSONObject(strResponse);
                // 判断是否操作失败
                if (jo.getString("Status").equals("true")) {
                    // 成功
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("sendSuccess", true);
                    // The channel key travels with the result because the handler branches on it
                    // to choose between Alipay and WeChat.
                    bundle.putString("paytype", payType);
                    bundle.putString("payJson", jo.getString("Message"));
                    message.setData(bundle);
                    platform.payInfoHandler.sendMessage(message);
                } else {
                    // 失败
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("Othererror", jo.getString("Message"));
                    message.setData(bundle);
                    platform.payInfoHandler.sendMessage(message);
                }
            }
        } catch (Exception e) {
            // 意外
            Message message = new Message();
            // An empty bundle leaves every flag false and Othererror null, so the handler falls
            // back to its generic failure toast. This covers parse errors, a missing Status or
            // Message key, and a null response.
            Bundle bundle = new Bundle();
            message.setData(bundle);
            platform.payInfoHandler.sendMessage(message);
        }
    }
}
