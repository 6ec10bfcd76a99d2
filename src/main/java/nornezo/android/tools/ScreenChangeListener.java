/*
 * Receives the clamped page index each time ScrollLayout.snapToScreen runs, even when the page is
 * unchanged.
 */
package nornezo.android.tools;

/**
 * ScrollLayout 翻到某一页后的回调
 */
public interface ScreenChangeListener {
	void onScreenChange(int currentShowCellNo);
}
