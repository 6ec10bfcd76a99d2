/*
 * Refresh button handler; each click reloads Main's data through loadMainData.
 */
package nornezo.app.android;

import android.view.View;

// 为刷新按钮添加点击事件
class MainRefreshClickListener implements android.view.View.OnClickListener
{
	final Main main;

	MainRefreshClickListener(Main main)
	{
		this.main = main;
	}

	@Override
	public void onClick(View v)
	{
		main.loadMainData();
	}
}
