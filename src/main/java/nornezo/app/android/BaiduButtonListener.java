/*
 * Click handler that starts payment for the owning platform screen by calling
 * PaymentPlatform.openPayment with the channel key "baidu".
 */
package nornezo.app.android;

import android.view.View;

/**
 * 开启支付按钮事件--百度支付
 */
class BaiduButtonListener implements View.OnClickListener {
    final PaymentPlatform platform;

    BaiduButtonListener(PaymentPlatform parent) {
        this.platform = parent;
    }

    @Override
    public void onClick(View v) {
        PaymentPlatform.openPayment(platform, "baidu");
    }
}
