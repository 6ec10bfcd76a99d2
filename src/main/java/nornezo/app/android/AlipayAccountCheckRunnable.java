/*
 * Runs on a worker thread and asks the Alipay SDK whether an Alipay account exists. It posts the
 * boolean answer to the platform's Alipay handler as message 2, which AlipayResultHandler shows as
 * a toast.
 */
package nornezo.app.android;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

class AlipayAccountCheckRunnable implements Runnable {
    final PaymentPlatform platform;

    AlipayAccountCheckRunnable(PaymentPlatform parent) {
        this.platform = parent;
    }

    @Override
    public void run() {
        // 构造PayTask 对象
        PayTask payTask = new PayTask(platform);
        // 调用查询接口，获取查询结果
        boolean result = payTask.checkAccountIfExist();

        Message msg = new Message();
        msg.what = 2;
        msg.obj = result;
        platform.alipayHandler.sendMessage(msg);
    }
}
