/*
 * Logout handler: clears the stored member ID, then opens Login with "backacitvicy" set to "main"
 * and finishes Main.
 */
package nornezo.app.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import nornezo.android.utils.Utils;

// 为注销按钮添加点击事件
class MainLogoutClickListener implements android.view.View.OnClickListener
{
	final Main main;

	MainLogoutClickListener(Main main)
	{
		this.main = main;
	}

	@Override
	public void onClick(View v)
	{
		Utils utils = new Utils();
		// Runs before startActivity, so the member ID is cleared before Login is launched.
		utils.clearMemberID(main.getApplicationContext());

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("backacitvicy", "main");

		intent.putExtras(bundle);
		intent.setClass(main, Login.class);
		main.startActivity(intent);
		main.finish();
		main.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
