/*
 * When Tips.backToMenu is set, this makes the overlay unclickable and simulates a tap on the menu
 * button; otherwise the click does nothing.
 */
package nornezo.app.android;

import android.view.View;

class TipsForwardClickListener implements View.OnClickListener {
    final Tips tips;

    TipsForwardClickListener(Tips tips) {
        this.tips = tips;
    }

    @Override
	public void onClick(View view) {
        if (tips.backToMenu) {
            tips.overlayLayer.setClickable(false);
            tips.menuButton.performClick();
        }
    }
}
