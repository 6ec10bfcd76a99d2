/*
 * Friend list button handler: if Utils.isSign returns true, Main hands off to Login with
 * "friendlist", otherwise FriendList opens directly; Main is finished on both paths.
 */
package nornezo.app.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import nornezo.android.utils.Utils;

// 为我的好友按钮添加点击事件
class MainFriendListClickListener implements android.view.View.OnClickListener
{
	final Main main;

	MainFriendListClickListener(Main main)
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
			// "friendlist" under "backacitvicy" marks which Main button led to Login.
			bundle.putString("backacitvicy", "friendlist");

			intent.putExtras(bundle);
			intent.setClass(main, Login.class);
			main.startActivity(intent);
			main.finish();
			main.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		else
		{
			// 跳转到我的好友页面
			Intent intent = new Intent();
			intent.setClass(main, FriendList.class);
			main.startActivity(intent);
			main.finish();
			// Slide transition here; the Login path uses a fade.
			main.overridePendingTransition(R.anim.in_from_right_normal, R.anim.out_to_left_normal);
		}
	}
}
