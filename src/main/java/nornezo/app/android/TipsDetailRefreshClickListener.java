/*
 * Refresh button on TipsDetail that only delegates to returnToMain; all the behavior is in that
 * method.
 */
package nornezo.app.android;

import android.view.View;

class TipsDetailRefreshClickListener implements View.OnClickListener {
    final TipsDetail detail;

    TipsDetailRefreshClickListener(TipsDetail detail) {
        this.detail = detail;
    }

    @Override
	public void onClick(View view) {
        detail.returnToMain();
    }
}
