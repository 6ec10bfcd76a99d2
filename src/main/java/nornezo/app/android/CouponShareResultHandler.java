/*
 * Handles the outcome message from CouponShareRunnable on the pay screen. It copies the flags into
 * PayView fields and dismisses the progress dialog. On success it shares the returned code and
 * product name in the way the clicked option set through shareType; otherwise it toasts the first
 * error that matches.
 */
package nornezo.app.android;

import android.os.Handler;
import android.os.Message;

import nornezo.android.utils.Utils;

/**
 * 优惠码分享结果消息处理
 */
class CouponShareResultHandler extends Handler {
    final PayView payView;

    CouponShareResultHandler(PayView parentView) {
        this.payView = parentView;
    }

    @Override
    public void handleMessage(Message msg) {
        // Missing keys read as false or null, so an empty message falls through to the generic
        // error toast.
        payView.isNetError = msg.getData().getBoolean("isNetError");
        payView.isServerError = msg.getData().getBoolean("isServerError");
        payView.sendSuccess = msg.getData().getBoolean("sendSuccess");
        payView.otherError = msg.getData().getString("Othererror");

        if (payView.progressDialog != null) {
            payView.progressDialog.dismiss();
        }

        // On success, a shareType other than 1 or 2 does nothing.
        if (payView.sendSuccess) {
            if (payView.shareType == 1) {
                payView.shareCouponFirst(msg.getData().getString("Code"), msg.getData().getString("ProductName"));
            } else if (payView.shareType == 2) {
                payView.shareCouponSecond(msg.getData().getString("Code"), msg.getData().getString("ProductName"));
            }
        } else if (payView.isNetError) {
            Utils.GetToastView(payView, "连接失败:请检查您的网络连接!");
        } else if (payView.isServerError) {
            Utils.GetToastView(payView, "连接服务器超时!");
        } else {
            if (payView.otherError != null) {
                Utils.GetToastView(payView, payView.otherError);
            } else {
                Utils.GetToastView(payView, "程序发生意外");
            }
        }
    }
}
