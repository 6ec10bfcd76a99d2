/*
 * Side menu toggle: slides the menu in or out while fading contentFrame, keeping btnleftList
 * disabled until MenuToggleAnimationEndListener re-enables it and flips leftListOpen.
 */
package nornezo.app.android;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

//侧边菜单展开/收起的点击事件
class MenuToggleClickListener implements View.OnClickListener
{
	final Main main;

	MenuToggleClickListener(Main main)
	{
		this.main = main;
	}

	@Override
	public void onClick(View v)
	{
		Animation animation;
		Animation fadeAnimation;

		// Blocks repeated clicks mid-animation; the end listener turns the button back on.
		main.btnleftList.setClickable(false);

		if(!main.leftListOpen)
		{
			// Views must be visible before the open animation runs; closing leaves them visible
			// until the end listener hides them.
			main.menu.setVisibility(View.VISIBLE);
			main.contentFrame.setVisibility(View.VISIBLE);
			main.contentFrame.setClickable(true);

			animation = AnimationUtils.loadAnimation(main, R.anim.push_right_in);
			fadeAnimation = AnimationUtils.loadAnimation(main, R.anim.alpha_in);    			
		}
		else
		{
			animation = AnimationUtils.loadAnimation(main, R.anim.push_left_out);
			fadeAnimation = AnimationUtils.loadAnimation(main, R.anim.alpha_out); 
		}

		animation.setAnimationListener(new MenuToggleAnimationEndListener(this));
		fadeAnimation.setAnimationListener(new MenuFadeAnimationListener(this));

		main.menu.startAnimation(animation);
		main.contentFrame.startAnimation(fadeAnimation);
	}
}
