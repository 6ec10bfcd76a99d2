/*
 * Retry button on TipsDetail. It clears the no-network image, then calls showNetworkError if
 * Utils.checkNetwork fails and loadPage if it passes.
 */
package nornezo.app.android;

import android.view.View;

import nornezo.android.utils.Utils;

class TipsDetailRetryClickListener implements View.OnClickListener {
    final TipsDetail detail;

    TipsDetailRetryClickListener(TipsDetail detail) {
        this.detail = detail;
    }

    @Override
	public void onClick(View view) {
        detail.noNetworkImage.setVisibility(View.GONE);
        if (!Utils.checkNetwork(detail)) {
            detail.showNetworkError();
        } else {
            detail.loadPage();
        }
    }
}
