/*
 * Touches on the view it is attached to go straight to Want.handleTouch, whose return value is
 * passed back as the consumed flag.
 */
package nornezo.app.android;

import android.view.MotionEvent;
import android.view.View;

/**
 * 其他产品列表行的触摸, 交给 Want.handleTouch
 */
class ProductPriceTouchListener implements View.OnTouchListener {
    final Want want;

    ProductPriceTouchListener(Want want) {
        this.want = want;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return want.handleTouch(v, event);
    }
}
