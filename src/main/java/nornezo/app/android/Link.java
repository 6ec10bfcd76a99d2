/*
 * Shows the link page through PlainPage.showPage, titled with menu_link.
 */
package nornezo.app.android;

import android.os.Bundle;

/**
 * 结算中心
 */
public class Link extends PlainPage {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPage(getText(R.string.menu_link));
	}
}
