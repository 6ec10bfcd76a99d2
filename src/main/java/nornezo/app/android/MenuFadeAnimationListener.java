/*
 * Receives the start, repeat and end callbacks of the overlay fade animation and takes no action
 * in any of them, so attaching it changes nothing about the animation.
 */
package nornezo.app.android;

import android.view.animation.Animation;

/**
 * 遮罩层渐变动画的监听；菜单状态只由 MenuToggleAnimationEndListener 改变
 */
class MenuFadeAnimationListener implements Animation.AnimationListener {
	final MenuToggleClickListener toggle;

	MenuFadeAnimationListener(MenuToggleClickListener toggle) {
		this.toggle = toggle;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}
}
