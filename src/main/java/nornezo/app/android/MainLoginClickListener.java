/*
 * Login button handler: opens Login with "main" under both "upbackacitvicy" and "backacitvicy",
 * finishes Main and fades between them. No sign-in check is made first.
 */
package nornezo.app.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

// 为登录按钮添加点击事件
class MainLoginClickListener implements android.view.View.OnClickListener
{
	final Main main;

	MainLoginClickListener(Main main)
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
		intent.setClass(main, Login.class);
		intent.putExtras(bundle);
		main.startActivity(intent);        			
		main.finish();
		// Called after startActivity and finish so the fade covers this transition.
		main.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
