/*
 * Copies each title the WebInsurance web view reports into that activity's title view, so the
 * header follows whichever page is loaded.
 */
package nornezo.app.android;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebTitleChromeClient extends WebChromeClient {

	final WebInsurance insurance;
	
	WebTitleChromeClient(WebInsurance insurance)
	{
		super();
		this.insurance = insurance;
	}
	@Override
    public void onReceivedTitle(WebView view, String title) {
    	super.onReceivedTitle(view, title);
    	this.insurance.titleView.setText(title);
    }
}
