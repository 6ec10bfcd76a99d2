/*
 * Positive button of the coupon-giving dialog. It shows a progress dialog on Tips, then starts
 * CouponGiveAwayTask on a new thread.
 */
package nornezo.app.android;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class TipsSendCouponConfirmListener implements DialogInterface.OnClickListener {
    final TipsWebViewClient webClient;

    TipsSendCouponConfirmListener(TipsWebViewClient webClient) {
        this.webClient = webClient;
    }

    @Override
	public void onClick(DialogInterface dialog, int which) {
        // The dialog is stored on Tips so that TipsCloseClickListener can dismiss it later.
        webClient.tips.progressDialog = ProgressDialog.show(webClient.tips, "赠送权卡", "赠送中..请稍后....", true, true);
        webClient.tips.progressDialog.setContentView(R.layout.progress);
        // Cancelable is switched off after show, so the back key cannot close the dialog while the
        // request runs.
        webClient.tips.progressDialog.setCancelable(false);
        // The network call runs off the UI thread, and its outcome returns through tips.handler.
        new Thread(new CouponGiveAwayTask(webClient.tips)).start();
    }
}
