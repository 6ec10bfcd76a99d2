/*
 * Callback pair through which ImageLoader reports each row's outcome on the UI thread: a round
 * bitmap on success, or the row position alone on failure.
 */
package nornezo.android.tools;

import android.graphics.Bitmap;

/**
 * ImageLoader 的回调，在界面线程调用；t 为列表行的位置
 */
public interface ImageLoadListener {
	void onImageLoad(Integer t, Bitmap bitmap);

	void onError(Integer t);
}
