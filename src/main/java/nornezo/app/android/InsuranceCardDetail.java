/*
 * Shows the insurance card detail page through PlainPage.showPage, titled with
 * title_insurancecarddetail.
 */
package nornezo.app.android;

import android.os.Bundle;

/**
 * 权卡说明
 */
public class InsuranceCardDetail extends PlainPage {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPage(getText(R.string.title_insurancecarddetail));
	}
}
