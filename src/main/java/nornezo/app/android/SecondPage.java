/*
 * Reads the saved SecondProductInfo after PlainPage's setup, passes its name to showPage and puts
 * its description into contentText.
 */
package nornezo.app.android;

import android.os.Bundle;

import nornezo.android.data.SecondProductInfo;
import nornezo.android.utils.Utils;

/**
 * 分类产品页：显示保存的分类产品的名称与说明
 */
public class SecondPage extends PlainPage {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SecondProductInfo secondProductInfo = new Utils().GetSecondProductInfo(getApplicationContext());
		showPage(secondProductInfo.name);
		contentText.setText(secondProductInfo.description);
	}
}
