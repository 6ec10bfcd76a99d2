/*
 * Shows the coupon page through PlainPage.showPage, titled with menu_coupon.
 */
package nornezo.app.android;

import android.os.Bundle;

/**
 * 我的优惠券
 */
public class Coupon extends PlainPage {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPage(getText(R.string.menu_coupon));
	}
}
