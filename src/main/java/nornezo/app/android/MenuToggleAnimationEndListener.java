/*
 * End-of-slide callback for the side menu: re-enables btnleftList, flips leftListOpen, and hides
 * the menu and contentFrame once the menu has closed.
 */
package nornezo.app.android;

import android.view.View;
import android.view.animation.Animation;

class MenuToggleAnimationEndListener implements Animation.AnimationListener
{
	final MenuToggleClickListener toggle;

	MenuToggleAnimationEndListener(MenuToggleClickListener toggle)
	{
		this.toggle = toggle;
	}

	@Override
	public void onAnimationStart(Animation animation)
	{			
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		toggle.main.btnleftList.setClickable(true);

		// leftListOpen flips only here, after the animation, so during the slide it still holds
		// the old state.
		toggle.main.leftListOpen = !toggle.main.leftListOpen;

		if(!toggle.main.leftListOpen)
		{
			toggle.main.contentFrame.setVisibility(View.INVISIBLE);
			toggle.main.menu.setVisibility(View.INVISIBLE);
		}
	}
}
