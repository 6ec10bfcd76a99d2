/*
 * Keeps the page indicator in step with the card scroller. On each screen change it records the
 * current page and rebuilds one dot per card view.
 */
package nornezo.app.android;

import nornezo.android.tools.ScreenChangeListener;

class PageIndicatorListener implements ScreenChangeListener {

	final FriendDetailInfo detail;
	
	PageIndicatorListener(FriendDetailInfo detail) {
		this.detail = detail;
	}

	@Override
	public void onScreenChange(int currentShowCellNo) {
		detail.currentPage = currentShowCellNo;
		String indicatorText = "";
		// For example, with 3 cards and page 1 shown, the text becomes "○ ● ○ ". An index outside
		// the array leaves every dot hollow.
		for (int i = 0; i < detail.cardViews.length; i++) {
			if (i == currentShowCellNo) {
				indicatorText = indicatorText + "● ";
			} else {
				indicatorText = indicatorText + "○ ";
			}
		}

		detail.pageIndicatorText.setText(indicatorText);
	}

}
