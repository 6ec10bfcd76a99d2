package nornezo.app.android;

import android.os.Bundle;

/**
 * 在线投保：显示传入的产品代码（plancode）；返回时以结果码 2（退出）结束
 */
public class DynamicInsurance extends PlainPage {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showPage(getText(R.string.title_dynamicinsurance));
		contentText.setText(getString(R.string.dynamicinsurance_plancode, getIntent().getStringExtra("plancode")));
	}

	@Override
	void goBack() {
		setResult(2);
		finish();
		overridePendingTransition(R.anim.in_from_left_normal, R.anim.out_to_right_normal);
	}
}
