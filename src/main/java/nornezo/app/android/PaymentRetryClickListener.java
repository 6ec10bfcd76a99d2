/*
 * Click handler that leaves the payment platform screen through PaymentPlatform.exitPage.
 */
package nornezo.app.android;

import android.view.View;

class PaymentRetryClickListener implements View.OnClickListener {
    final PaymentPlatform platform;

    PaymentRetryClickListener(PaymentPlatform parent) {
        this.platform = parent;
    }

    @Override
    public void onClick(View v) {
        platform.exitPage();
    }
}
