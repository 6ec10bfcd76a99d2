/*
 * Shows the insurance card page through PlainPage.showPage, titled with title_insurancecard.
 */
package nornezo.app.android;

import android.os.Bundle;

/**
 * 我的权卡
 */
public class InsuranceCard extends PlainPage {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPage(getText(R.string.title_insurancecard));
	}
}
