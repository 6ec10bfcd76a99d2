/*
 * Consumes the message from PayInfoRunnable on the platform screen and closes the progress dialog.
 * On success it parses payJson and stores chargenum as orderNum. It then starts Alipay with the
 * product name, premium and url, or starts WeChat Pay with wxid. Otherwise it toasts the first
 * error that matches, in this order: network, server, server text, then the generic message.
 */
package nornezo.app.android;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

import nornezo.android.utils.Utils;

/**
 * 获取支付结果信息
 */
class PaymentResultHandler extends Handler {
    final PaymentPlatform platform;

    PaymentResultHandler(PaymentPlatform parent) {
        this.platform = parent;
    }

    @Override
    public void handleMessage(Message msg) {
        boolean isNetError = msg.getData().getBoolean("isNetError");
        boolean isServerError = msg.getData().getBoolean("isServerError");
        boolean sendSuccess = msg.getData().getBoolean("sendSuccess");
        String Othererror = msg.getData().getString("Othererror");
        if (platform.progressDialog != null) {
            platform.progressDialog.dismiss();
        }
        if (sendSuccess) {
            // 发送成功，获取支付信息
            try {
                JSONObject jo = new JSONObject(msg.getData().getString("payJson"));
                platform.orderNum = jo.getString("chargenum");
                // Any channel key other than "alipay" takes the WeChat path.
                if (msg.getData().getString("paytype").equals("alipay")) {
                    // 支付宝支付
                    platform.requestAlipay(platform.orderNum, jo.getString("productname"),
                            jo.getString("premium"), jo.getString("url"));
                } else {
                    // 微信支付
                    platform.startWeChatPay(jo.getString("wxid"));
                }
            } catch (Exception ex) {
                // 获取支付失败
                Utils.GetToastView(platform, "获取支付失败，请重试!");
            }
        } else if (isNetError) {
            // 网络连接失败
            Utils.GetToastView(platform, "连接失败:请检查您的网络连接!");
        } else if (isServerError) {
            // 服务器连接失败
            Utils.GetToastView(platform, "连接服务器超时!");
        } else if (Othererror != null) {
            Utils.GetToastView(platform, Othererror);
        } else {
            Utils.GetToastView(platform, "程序发生意外!");
        }
    }
}
