/*
 * Handles a tap on the first coupon. It marks robType 1, shows a cancelable progress dialog, lets
 * RobSuccess prepare the request, then runs CouponRequestTask on a new thread.
 */
package nornezo.app.android;

import android.app.ProgressDialog;
import android.view.View;

/**
 * 优惠券1点击事件
 */
class CouponFetchOneClick implements View.OnClickListener {
    final RobSuccess owner;

    CouponFetchOneClick(RobSuccess robSuccess) {
        this.owner = robSuccess;
    }

    @Override
    public void onClick(View view) {
        // robType must be set before the request starts, because RobCodeResultHandler reads it to
        // call handleCouponOne.
        this.owner.robType = 1;               //优惠券抢取类型 1,第一张优惠券抢取；2,第二张优惠券抢取
        this.owner.progressDialog = ProgressDialog.show(this.owner, "获取优惠码", "发送中..请稍后....", true, true);
        this.owner.progressDialog.setContentView(R.layout.progress);     //设置进度对话框样式
        this.owner.progressDialog.setCancelable(true);                   //设置进度对话框可取消
        this.owner.prepareRequest();                                     //准备请求参数
        new Thread(new CouponRequestTask(this.owner)).start();                         //开辟客户端请求线程
    }
}
