/*
 * Click handler that starts payment for the owning platform screen by calling
 * PaymentPlatform.openPayment with the channel key "alipay".
 */
package nornezo.app.android;

import android.view.View;

class AlipayButtonListener implements View.OnClickListener {
    final PaymentPlatform platform;

    AlipayButtonListener(PaymentPlatform parent) {
        this.platform = parent;
    }

    @Override
    public void onClick(View v) {
        PaymentPlatform.openPayment(platform, "alipay");
    }
}
