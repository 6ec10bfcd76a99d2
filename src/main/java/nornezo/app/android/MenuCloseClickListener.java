/*
 * Closes an open side menu by making contentFrame unclickable and replaying a click on
 * btnleftList; a closed menu is left alone.
 */
package nornezo.app.android;

import android.view.View;

//添加点击事件
class MenuCloseClickListener implements View.OnClickListener
{
	final Main main;

	MenuCloseClickListener(Main main)
	{
		this.main = main;
	}

	@Override
	public void onClick(View v)
	{
		if(main.leftListOpen)
		{
			main.contentFrame.setClickable(false);
			main.btnleftList.performClick();
		}
	}
}
