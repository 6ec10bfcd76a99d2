/*
 * Maps the WeChat Pay errCode in a message to UI feedback. -2 toasts a cancellation, -1 toasts a
 * failure, and 0 shows the success screen; other codes are ignored. Because getInt returns 0 for a
 * missing key, a message without errCode shows the success screen.
 */
package nornezo.app.android;

import android.os.Handler;
import android.os.Message;

import nornezo.android.utils.Utils;

class WeixinPayResultHandler extends Handler {
    final PaymentPlatform platform;

    WeixinPayResultHandler(PaymentPlatform parent) {
        this.platform = parent;
    }

    @Override
    public void handleMessage(Message msg) {
        // 微信支付结果
        int weixinpayResultCode = msg.getData().getInt("errCode");
        if (weixinpayResultCode == -2) {
            Utils.GetToastView(platform, "取消支付");
        } else if (weixinpayResultCode == -1) {
            Utils.GetToastView(platform, "支付失败");
        } else if (weixinpayResultCode == 0) {
            // 显示支付成功界面
            platform.showPaySuccess();
        }
    }
}
