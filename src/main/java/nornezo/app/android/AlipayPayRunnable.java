/*
 * Runs the Alipay SDK pay call for a prepared order string on its own Runnable. It hands the raw
 * result string to the platform's Alipay handler as message 1, where AlipayResultHandler parses
 * it.
 */
package nornezo.app.android;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

class AlipayPayRunnable implements Runnable {
    final PaymentPlatform platform;

    private final String orderInfo;

    AlipayPayRunnable(PaymentPlatform parent, String orderInfo) {
        this.platform = parent;
        this.orderInfo = orderInfo;
    }

    @Override
    public void run() {
        // 调用Alipay sdk进行支付
        PayTask alipay = new PayTask(platform);
        String result = alipay.pay(orderInfo);
        // 发送消息到主线程显示结果
        Message msg = new Message();
        // Code 1 selects the pay-result branch in AlipayResultHandler.
        msg.what = 1;
        msg.obj = result;
        platform.alipayHandler.sendMessage(msg);
    }
}
