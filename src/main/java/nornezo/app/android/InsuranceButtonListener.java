/*
 * Click handler that calls PaymentPlatform.openPayment for the owning platform with the channel
 * key "ins".
 */
package nornezo.app.android;

import android.view.View;

/**
 * 支付方式点击事件--保险公司支付
 */
class InsuranceButtonListener implements View.OnClickListener {
    final PaymentPlatform platform;

    InsuranceButtonListener(PaymentPlatform parent) {
        this.platform = parent;
    }

    @Override
    public void onClick(View v) {
        PaymentPlatform.openPayment(platform, "ins");
    }
}
