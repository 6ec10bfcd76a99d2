/*
 * Opens the More screen with a slide animation and finishes Main, with no sign-in check.
 */
package nornezo.app.android;

import android.content.Intent;
import android.view.View;

// 为更多按钮添加点击事件
class MainMoreClickListener implements android.view.View.OnClickListener
{
	final Main main;

	MainMoreClickListener(Main main)
	{
		this.main = main;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent();
		intent.setClass(main, More.class);
		main.startActivity(intent);
		main.finish();
		// Follows finish so the slide animation applies to this switch.
		main.overridePendingTransition(R.anim.in_from_right_normal, R.anim.out_to_left_normal);
	}
}
