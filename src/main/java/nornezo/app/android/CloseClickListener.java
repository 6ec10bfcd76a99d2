/*
 * One handler shared by the result page's back and close buttons; any click calls
 * owner.finishWithResult.
 */
package nornezo.app.android;

import android.view.View;

/**
 * 投保结果页的返回与关闭按钮
 */
class CloseClickListener implements View.OnClickListener {
    final DynamicInsuranceSuccess owner;

    CloseClickListener(DynamicInsuranceSuccess owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finishWithResult();
    }
}
