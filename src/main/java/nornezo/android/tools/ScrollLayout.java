/*
 * Horizontal pager in which every child is laid out one full width after the previous one, and the
 * current page is chosen by scrolling the container. Touches are taken from the children once a
 * horizontal move passes the system touch slop, then drag the content directly. On release, the
 * fling velocity or the nearest page decides the target. snapToScreen animates there through a
 * Scroller that computeScroll advances frame by frame, then reports the page to the listener.
 */
package nornezo.android.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向翻页容器：每个子视图占一整页，左右滑动或快速拨动翻页
 */
public class ScrollLayout extends ViewGroup {
	/**
	 * Fling threshold in pixels per second, matched against the VelocityTracker measured with
	 * computeCurrentVelocity(1000).
	 */
	private static final int SNAP_VELOCITY = 600;
	private final Scroller scroller;
	private final int touchSlop;
	private VelocityTracker velocityTracker;
	private ScreenChangeListener listener;
	/**
	 * Index of the page the layout has settled or is snapping to; onLayout uses it to restore the
	 * scroll offset.
	 */
	private int currentScreen;
	private float lastX;
	private boolean dragging;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnScreenChangeListener(ScreenChangeListener listener) {
		this.listener = listener;
	}

	/** 滚到第 which 页（限制在 0..页数-1），并报告实际的页 */
	public void snapToScreen(int which) {
		// Out-of-range targets are clamped; with no children the range is empty and the result is
		// 0.
		which = Math.max(0, Math.min(which, getChildCount() - 1));
		int delta = which * getWidth() - getScrollX();
		// Duration is twice the distance in milliseconds, up to 600: width 480 at scrollX 100 to
		// page 1 gives delta 380 and 600 ms, while delta 80 gives 160 ms.
		if (delta != 0)
			scroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta) * 2, 600));
		// Set before the animation finishes, so a layout pass during the scroll doesn't jump back
		// to the old page.
		currentScreen = which;
		invalidate();
		// Fires on every snap, including a snap back to the same page.
		if (listener != null)
			listener.onScreenChange(which);
	}

	@Override
	public void computeScroll() {
		// Each frame scrolls to the Scroller's current position and asks for another frame until
		// the animation ends.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Every child is forced to exactly the container's width, so one child is one page.
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		// Height is the tallest child, limited by the parent's constraint.
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		// Child i spans i*width to (i+1)*width, so page n starts at scrollX n*width.
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).layout(i * width, 0, (i + 1) * width, getChildAt(i).getMeasuredHeight());
		// Re-aligns to the current page only when no animation is running, so a layout pass during
		// a snap doesn't cut it short.
		if (scroller.isFinished())
			scrollTo(currentScreen * width, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			// A touch that lands during a snap is claimed at once, so the user can catch the
			// moving pages.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			// Past the slop, later events go to onTouchEvent instead of the child that was
			// touched.
			if (Math.abs(ev.getX() - lastX) > touchSlop)
				dragging = true;
			break;
		}
		// Before the slop is passed, false lets children handle taps.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops a running snap so the finger takes over from the current position.
			if (!scroller.isFinished())
				scroller.abortAnimation();
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Content moves opposite to the finger: moving left by 10 px scrolls right by 10 px.
			scrollBy((int) (lastX - ev.getX()), 0);
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Ending with ACTION_CANCEL also snaps, so the layout never stays between pages.
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getXVelocity();
			// A positive velocity means the finger moved right, which shows the previous page; a
			// negative one shows the next.
			if (velocity > SNAP_VELOCITY)
				snapToScreen(currentScreen - 1);
			else if (velocity < -SNAP_VELOCITY)
				snapToScreen(currentScreen + 1);
			else
				snapToScreen(getWidth() == 0 ? currentScreen : (getScrollX() + getWidth() / 2) / getWidth());
			// The tracker is released and recreated on the next gesture.
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			break;
		}
		return true;
	}
}
