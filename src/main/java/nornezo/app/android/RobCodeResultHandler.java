/*
 * Applies the result of a coupon fetch to RobSuccess. It stores the flags and message on the
 * activity, closes the progress dialog, and on success hands the returned Code and ProductName to
 * the method for the coupon chosen by robType. Failures produce one toast, checked in the order
 * network, timeout, server text, generic.
 */
package nornezo.app.android;

import android.os.Handler;
import android.os.Message;

import nornezo.android.utils.Utils;

/**
 * 优惠券抢取线程与UI线程交互触发UI处理
 */
class RobCodeResultHandler extends Handler {
    final RobSuccess owner;

    RobCodeResultHandler(RobSuccess robSuccess) {
        this.owner = robSuccess;
    }

    @Override
    public void handleMessage(Message message) {
        this.owner.isNetError = message.getData().getBoolean("isNetError");     //网络连接错误
        this.owner.isServerError = message.getData().getBoolean("isServerError");  //服务器响应超时
        // Unlike the other handlers, this one keeps sendSuccess on the activity, so it stays
        // readable after this call.
        this.owner.sendSuccess = message.getData().getBoolean("sendSuccess");      //优惠券抢取成功
        this.owner.errorMessage = message.getData().getString("Othererror");      //其他错误信息
        if (this.owner.progressDialog != null) {
            this.owner.progressDialog.dismiss();
        }
        if (this.owner.sendSuccess) {
            // robType is set by CouponFetchOneClick or CouponFetchTwoClick. Any other value makes
            // a successful result do nothing visible.
            if (this.owner.robType == 1)      //按抢取类型处理新获取的优惠码
                this.owner.handleCouponOne(message.getData().getString("Code"), message.getData().getString("ProductName"));
            else if (this.owner.robType == 2)
                this.owner.handleCouponTwo(message.getData().getString("Code"), message.getData().getString("ProductName"));
        }
        else if (this.owner.isNetError)
            Utils.GetToastView(this.owner, "连接失败:请检查您的网络连接!");
        else if (this.owner.isServerError)
            Utils.GetToastView(this.owner, "连接服务器超时!");
        else if (this.owner.errorMessage != null)
            Utils.GetToastView(this.owner, this.owner.errorMessage);
        else
            Utils.GetToastView(this.owner, "程序发生意外");
    }
}
