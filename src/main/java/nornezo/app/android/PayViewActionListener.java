/*
 * Click handler that closes the pay screen by calling PayView.exitWithResult.
 */
package nornezo.app.android;

import android.view.View;

class PayViewActionListener implements View.OnClickListener {
    final PayView payView;

    PayViewActionListener(PayView parentView) {
        this.payView = parentView;
    }

    @Override
    public void onClick(View v) {
        payView.exitWithResult();
    }
}
