/*
 * Forwards the back click to Want.returnToMain.
 */
package nornezo.app.android;

import android.view.View;

/**
 * 返回: 明日预告或首页
 */
class WantBackListener implements View.OnClickListener {
    final Want want;

    WantBackListener(Want want) {
        this.want = want;
    }

    @Override
    public void onClick(View v) {
        want.returnToMain();
    }
}
