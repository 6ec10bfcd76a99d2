/*
 * Starts the first coupon-share option. It sets shareType 1 so that CouponShareResultHandler later
 * calls shareCouponFirst, shows a cancelable progress dialog, closes the share popup and fetches
 * the coupon code in a background CouponShareRunnable.
 */
package nornezo.app.android;

import android.app.ProgressDialog;
import android.view.View;

class CouponShareFirstClickListener implements View.OnClickListener {
    final PayView payView;

    CouponShareFirstClickListener(PayView parentView) {
        this.payView = parentView;
    }

    @Override
    public void onClick(View v) {
        payView.shareType = 1;
        // 发送优惠码
        payView.progressDialog = ProgressDialog.show(payView, "获取优惠码", "发送中..请稍后....", true,
                true);
        payView.progressDialog.setContentView(R.layout.progress);
        payView.progressDialog.setCancelable(true);
        // 关闭分享弹出框
        payView.dismissSharePopup();
        new Thread(new CouponShareRunnable(payView)).start();
    }
}
