/*
 * Toggles a product's alert from its icon: a clicked view tagged "0" disables the alert, any other
 * tag enables it.
 */
package nornezo.app.android;

import android.view.View;
import android.widget.ImageView;

//产品个性化提醒的点击事件
class MainImageToggleClickListener implements View.OnClickListener
{
	final Main main;

	private final ImageView tagView;
	private final ImageView imageView;

	MainImageToggleClickListener(Main main, ImageView tagView, ImageView imageView)
	{
		this.main = main;
		this.tagView = tagView;
		this.imageView = imageView;
	}

	@Override
	public void onClick(View v)
	{
		// tagView's tag must be an Integer, since it is cast to int; any other type throws
		// ClassCastException.
		if(v.getTag().equals("0"))
			main.disableProductAlert((int)tagView.getTag(), imageView);
		else
			main.enableProductAlert((int) tagView.getTag(), imageView);
	}
}
