/*
 * Click handler that only closes the share popup through PayView.dismissSharePopup.
 */
package nornezo.app.android;

import android.view.View;

class PayViewReloadClickListener implements View.OnClickListener {
    final PayView payView;

    PayViewReloadClickListener(PayView parentView) {
        this.payView = parentView;
    }

    @Override
    public void onClick(View v) {
        payView.dismissSharePopup();
    }
}
