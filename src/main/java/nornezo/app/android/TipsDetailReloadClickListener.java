/*
 * Reload button on TipsDetail. It hides the no-network image, then rechecks connectivity with
 * Utils.checkNetwork and calls showNetworkError or loadPage to match the result.
 */
package nornezo.app.android;

import android.view.View;

import nornezo.android.utils.Utils;

class TipsDetailReloadClickListener implements View.OnClickListener {
    final TipsDetail detail;

    TipsDetailReloadClickListener(TipsDetail detail) {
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
