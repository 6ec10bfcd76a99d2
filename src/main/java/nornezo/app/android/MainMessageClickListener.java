/*
 * Message-centre button handler: if Utils.isSign returns true it opens Login carrying "message",
 * otherwise it opens InstonyMessage with "showtype" "1". Main is finished on both paths and both
 * use the fade transition.
 */
package nornezo.app.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import nornezo.android.utils.Utils;

// 为信息中心按钮添加点击事件
class MainMessageClickListener implements android.view.View.OnClickListener
{
	final Main main;

	MainMessageClickListener(Main main)
	{
		this.main = main;
	}

	@Override
	public void onClick(View v)
	{
		Utils ut = new Utils();
		// 判断是Member是否登录过，未登录跳转到登录页面，登录后，跳转到下一页面
		if(ut.isSign(main.getApplicationContext()))
		{
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// Value "message" under "backacitvicy" identifies this button among Main's Login
			// hand-offs.
			bundle.putString("backacitvicy", "message");

			intent.putExtras(bundle);
			intent.setClass(main, Login.class);
			main.startActivity(intent);
			main.finish();
			main.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		else
		{
			// 跳转到消息中心页面
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// Same "showtype" key the Tips buttons use with "7" and "19".
			bundle.putString("showtype", "1");

			intent.putExtras(bundle);
			intent.setClass(main, InstonyMessage.class);
			main.startActivity(intent);
			main.finish();
			main.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}
}
