/*
 * Negative button of the coupon-giving dialog. It only dismisses the dialog, so no request is sent
 * and the fields on Tips keep their values.
 */
package nornezo.app.android;

import android.content.DialogInterface;

class TipsSendCouponCancelListener implements DialogInterface.OnClickListener {
    final TipsWebViewClient webClient;

    TipsSendCouponCancelListener(TipsWebViewClient webClient) {
        this.webClient = webClient;
    }

    @Override
	public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
