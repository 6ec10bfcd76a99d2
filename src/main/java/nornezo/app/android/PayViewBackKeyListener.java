/*
 * Key listener on the share popup's layout. When the back key goes down and a popup exists, it
 * closes the popup. It returns false so that the event is not consumed.
 */
package nornezo.app.android;

import android.view.KeyEvent;
import android.view.View;

/**
 * 分享弹出框后退键监听器
 */
class PayViewBackKeyListener implements View.OnKeyListener {
    final PayView payView;

    PayViewBackKeyListener(PayView parentView) {
        this.payView = parentView;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && payView.sharePopupWindow != null) {
                payView.dismissSharePopup();
            }
        }
        return false;
    }
}
