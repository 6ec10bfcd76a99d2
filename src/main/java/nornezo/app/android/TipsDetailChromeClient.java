/*
 * Copies every page title reported by the TipsDetail WebView into its title bar, with no mode
 * check, unlike the Tips version.
 */
package nornezo.app.android;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class TipsDetailChromeClient extends WebChromeClient {
    final TipsDetail detail;

    TipsDetailChromeClient(TipsDetail detail) {
        this.detail = detail;
    }

    @Override
	public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        detail.titleText.setText(title);
    }
}
