/*
 * A small red, rounded TextView attached to a target view when it is constructed and hidden until
 * show is called. A RelativeLayout target gets the badge as a child aligned top-right. Any other
 * target is removed from its parent and replaced, at the same index and with the same layout
 * params, by a FrameLayout. That frame holds the target filling it and the badge at the top right.
 */
package nornezo.android.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 目标视图右上角的数字角标，show() 之前隐藏
 */
public class BadgeView extends TextView {
	public BadgeView(Context context, View target) {
		super(context);
		// dp sizes are multiplied by density: at density 2 the corner radius is 16 px, the minimum
		// width 32 px and the side padding 10 px.
		float dp = context.getResources().getDisplayMetrics().density;
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.RED);
		background.setCornerRadius(8 * dp);
		setBackground(background);
		setTextColor(Color.WHITE);
		setTextSize(10);
		setTypeface(Typeface.DEFAULT_BOLD);
		setGravity(Gravity.CENTER);
		setMinWidth((int) (16 * dp));
		setPadding((int) (5 * dp), 0, (int) (5 * dp), 0);
		setVisibility(View.GONE);
		if (target instanceof RelativeLayout) {
			// 放进目标自身的右上角
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			((RelativeLayout) target).addView(this, params);
		} else {
			// 其他视图：在原位置换成一个 FrameLayout，里面放目标和角标
			ViewGroup parent = (ViewGroup) target.getParent();
			// The target must already be in a parent ViewGroup. Its index and params are read
			// before removal so the frame takes exactly its slot.
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams targetParams = target.getLayoutParams();
			parent.removeView(target);
			FrameLayout frame = new FrameLayout(context);
			parent.addView(frame, index, targetParams);
			frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		}
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}
}
