/*
 * List whose group title stays drawn at the top edge. The header view isn't a child of the list:
 * it is measured and laid out here and drawn after the rows in dispatchDraw. configureHeaderView
 * asks the adapter, which must implement PinnedHeaderAdapter, whether to hide the header, show it,
 * or push it up as the next group's first row arrives. Every layout pass reruns that check for the
 * first visible row.
 */
package nornezo.android.tools.headlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组标题固定在顶部的列表：顶部分组的标题一直显示，下一组到来时把它推上去
 */
public class PinnedHeaderListView extends ListView {
	/**
	 * Null when the adapter doesn't implement PinnedHeaderAdapter, which keeps the header hidden.
	 */
	private PinnedHeaderAdapter adapter;
	private View headerView;
	/**
	 * Set by configureHeaderView and read by dispatchDraw to decide whether to draw the header.
	 */
	private boolean headerVisible;
	private int headerWidth;
	private int headerHeight;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		headerView = view;
		// A header with no layout params gets full width and wrap-content height, so measuring it
		// doesn't fail.
		if (headerView != null && headerView.getLayoutParams() == null)
			headerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		if (headerView != null)
			setFadingEdgeLength(0);
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// The cast is kept apart from super's adapter, so a plain adapter still works as a list
		// without a pinned header.
		this.adapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (headerView != null) {
			// The header is as wide as the list and as tall as it wants to be.
			headerView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			headerWidth = headerView.getMeasuredWidth();
			headerHeight = headerView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (headerView != null) {
			headerView.layout(0, 0, headerWidth, headerHeight);
			// Re-places the header each layout pass, because laying out rows can change the first
			// visible position.
			configureHeaderView(getFirstVisiblePosition());
		}
	}

	/** 按适配器给出的状态放置标题：0 不显示，1 显示在顶部，2 被下一组推上并渐隐 */
	public void configureHeaderView(int position) {
		// Hidden when any of the three inputs is missing or the list is empty.
		if (headerView == null || adapter == null || getCount() == 0) {
			headerVisible = false;
			return;
		}
		// A state other than 0, 1 or 2 leaves the visibility from the previous call in place.
		switch (adapter.getPinnedHeaderState(position)) {
		case 0:
			headerVisible = false;
			break;
		case 1:
			adapter.configurePinnedHeader(headerView, position, 255);
			if (headerView.getTop() != 0)
				headerView.layout(0, 0, headerWidth, headerHeight);
			headerVisible = true;
			break;
		case 2:
			View first = getChildAt(0);
			if (first != null) {
				int bottom = first.getBottom();
				// The header's bottom follows the first row's bottom once that is above the
				// header's height: with height 40 and bottom 25, y is -15.
				int y = bottom < headerHeight ? bottom - headerHeight : 0;
				// Alpha drops with the visible part of the header: with height 40 and y -15,
				// 255*25/40 = 159. A zero height avoids dividing by zero.
				int alpha = headerHeight == 0 ? 255 : 255 * (headerHeight + y) / headerHeight;
				adapter.configurePinnedHeader(headerView, position, alpha);
				// It is re-laid out only when the offset changed, so steady scrolling doesn't redo
				// the layout.
				if (headerView.getTop() != y)
					headerView.layout(0, y, headerWidth, headerHeight + y);
				headerVisible = true;
			}
			break;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the rows so it covers them.
		if (headerVisible)
			drawChild(canvas, headerView, getDrawingTime());
	}
}
