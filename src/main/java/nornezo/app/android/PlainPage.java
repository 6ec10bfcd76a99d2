/*
 * Subclasses call showPage from onCreate after super.onCreate; it hides the title bar, loads the
 * shared layout, sets the title and wires the back button, and both that button and the back key
 * go through goBack.
 */
package nornezo.app.android;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * 只需能打开的界面的基类（layout plainpage）：标题、返回按钮、一段文字；返回到首页（打开它的界面已关闭首页）
 */
abstract class PlainPage extends InstonyActivity {
	private TextView titleText;
	/**
	 * Package-visible so subclasses can fill in the body text after showPage.
	 */
	TextView contentText;
	private Button backButton;

	final void showPage(CharSequence title) {
		// Must come before setContentView; Android rejects window features requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.plainpage);
		titleText = (TextView) findViewById(R.id.tvtitle);
		contentText = (TextView) findViewById(R.id.tvcontent);
		backButton = (Button) findViewById(R.id.btnback);
		titleText.setText(title);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	void goBack() {
		startActivity(new Intent(this, Main.class));
		finish();
		overridePendingTransition(R.anim.in_from_left_normal, R.anim.out_to_right_normal);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeat count 0 limits this to the first press; returning true marks the key as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
