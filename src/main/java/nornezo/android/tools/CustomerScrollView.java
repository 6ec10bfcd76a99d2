/*
 * A ScrollView with only the XML-inflation constructor, so it can be declared in layouts but not
 * built in code from a Context alone.
 */
package nornezo.android.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 首页产品列表的滚动容器
 */
public class CustomerScrollView extends ScrollView {
	public CustomerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
