/*
 * Retry button on Tips. It hides both the WebView and the no-network image, then shows the network
 * error again if Utils.checkNetwork fails and calls loadPage if it passes.
 */
package nornezo.app.android;

import android.view.View;

import nornezo.android.utils.Utils;

class TipsRetryClickListener implements View.OnClickListener {
    final Tips tips;

    TipsRetryClickListener(Tips tips) {
        this.tips = tips;
    }

    @Override
	public void onClick(View view) {
        tips.webView.setVisibility(View.GONE);
        tips.noNetworkImage.setVisibility(View.GONE);
        if (!Utils.checkNetwork(tips)) {
            tips.showNetworkError();
        } else {
            tips.loadPage();
        }
    }
}
