/*
 * Shows the plain page titled with the More menu text; it sets no content text itself.
 */
package nornezo.app.android;

import android.os.Bundle;

/**
 * 更多
 */
public class More extends PlainPage {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPage(getText(R.string.menu_more));
	}
}
