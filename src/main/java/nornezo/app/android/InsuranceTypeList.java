/*
 * Shows the insurance type page through PlainPage.showPage, titled with title_insurancetypelist.
 */
package nornezo.app.android;

import android.os.Bundle;

/**
 * 保险种类
 */
public class InsuranceTypeList extends PlainPage {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPage(getText(R.string.title_insurancetypelist));
	}
}
