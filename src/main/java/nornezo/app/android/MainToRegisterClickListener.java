/*
 * Register button handler: opens Register with "main" under "upbackacitvicy" and "backacitvicy",
 * the same pair the login button sends to Login, then finishes Main.
 */
package nornezo.app.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

// 为注册按钮添加点击事件
class MainToRegisterClickListener implements android.view.View.OnClickListener
{
	final Main main;

	MainToRegisterClickListener(Main main)
	{
		this.main = main;
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("upbackacitvicy", "main");
		bundle.putString("backacitvicy", "main");

		intent.setClass(main, Register.class);
		intent.putExtras(bundle);
		main.startActivity(intent);
		main.finish();
		// Fade applied after finish so it covers this switch.
		main.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
