/*
 * Delegates a tap on the close control to RobSuccess.closePopup and keeps no state besides the
 * owning activity.
 */
package nornezo.app.android;

import android.view.View;

/**
 * 关闭分享面板
 */
class RobCloseClick implements View.OnClickListener {
    final RobSuccess owner;

    RobCloseClick(RobSuccess robSuccess) {
        this.owner = robSuccess;
    }

    @Override
    public void onClick(View view) {
        this.owner.closePopup();
    }
}
