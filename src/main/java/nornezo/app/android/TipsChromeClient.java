/*
 * Copies page titles reported by the Tips WebView into the Tips title bar, but only in one display
 * mode.
 */
package nornezo.app.android;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class TipsChromeClient extends WebChromeClient {
    final Tips tips;

    TipsChromeClient(Tips tips) {
        this.tips = tips;
    }

    @Override
	public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Only showType 14 takes the page title; in any other mode titleText is left unchanged
        // here.
        if (tips.showType.equals("14")) {
            tips.titleText.setText(title);
        }
    }
}
