/*
 * Click handler that starts payment for the owning platform screen by calling
 * PaymentPlatform.openPayment with the channel key "wxpay".
 */
package nornezo.app.android;

import android.view.View;

/**
 * 微信支付按钮
 */
class WxPayButtonListener implements View.OnClickListener {
    final PaymentPlatform platform;

    WxPayButtonListener(PaymentPlatform parent) {
        this.platform = parent;
    }

    @Override
    public void onClick(View v) {
        // 微信支付
        PaymentPlatform.openPayment(platform, "wxpay");
    }
}
