/*
 * Takes the result of the insurance-rule query on the pay screen's thread: it closes the progress
 * dialog, then either returns the rule data to the caller and leaves, or shows one error toast.
 */
package nornezo.app.android;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import nornezo.android.utils.Utils;

/**
 * 投保规则查询结果: 成功时带 paramsJson 与 coupon_use 以结果 4 返回支付平台
 */
class PayViewUrlHandler extends Handler {
    final PayView payView;

    PayViewUrlHandler(PayView parentView) {
        this.payView = parentView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (payView.progressDialog != null) {
            payView.progressDialog.dismiss();
        }
        if (msg.getData().getBoolean("sendSuccess")) {
            Intent data = new Intent();
            data.putExtra("paramsJson", msg.getData().getString("paramsJson"));
            data.putExtra("coupon_use", payView.couponUse);
            // The result is set before finish so the starting screen receives it together with the
            // data.
            payView.setResult(4, data);
            payView.finish();
            payView.overridePendingTransition(R.anim.in_from_right_normal, R.anim.out_to_left_normal);
        } else if (msg.getData().getBoolean("isNetError")) {
            Utils.GetToastView(payView, "连接失败:请检查您的网络连接!");
        } else if (msg.getData().getBoolean("isServerError")) {
            Utils.GetToastView(payView, "连接服务器超时!");
        } else if (msg.getData().getString("Othererror") != null) {
            Utils.GetToastView(payView, msg.getData().getString("Othererror"));
        } else {
            Utils.GetToastView(payView, "程序发生意外!");
        }
    }
}
