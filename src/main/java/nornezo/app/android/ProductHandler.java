/*
 * Any message, whatever its contents, makes Want.ProductLoop run on this handler's thread.
 */
package nornezo.app.android;

import android.os.Handler;
import android.os.Message;

/**
 * 在界面线程显示其他产品列表
 */
class ProductHandler extends Handler {
    final Want want;

    ProductHandler(Want want) {
        this.want = want;
    }

    @Override
    public void handleMessage(Message msg) {
        want.ProductLoop();
    }
}
