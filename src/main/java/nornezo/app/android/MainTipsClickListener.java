/*
 * Handler for the tips button: with Utils.isSign true it sends the user to Login carrying
 * "einsurance", otherwise it opens Tips with "showtype" "7". Main finishes either way.
 */
package nornezo.app.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import nornezo.android.utils.Utils;

// 为信师傅按钮添加点击事件
class MainTipsClickListener implements android.view.View.OnClickListener
{
	final Main main;

	MainTipsClickListener(Main main)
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
			// Login gets "einsurance" here, while the direct path goes to Tips.
			bundle.putString("backacitvicy", "einsurance");

			intent.putExtras(bundle);
			intent.setClass(main, Login.class);
			main.startActivity(intent);
			main.finish();
			main.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		else
		{
			// 跳转到信师傅页面
			Intent intent = new Intent();
			intent.setClass(main, Tips.class);
			Bundle bundle = new Bundle();
			// Tips also opens from the notice button with "19"; here it gets "7".
			bundle.putString("showtype", "7");
			intent.putExtras(bundle);
			main.startActivity(intent);
			main.finish();
			main.overridePendingTransition(R.anim.in_from_right_normal, R.anim.out_to_left_normal);
		}
	}
}
