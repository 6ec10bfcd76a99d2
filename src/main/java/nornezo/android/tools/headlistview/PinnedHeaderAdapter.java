/*
 * Contract for filling a pinned section header and reporting its state: hidden, shown, or pushed
 * up.
 */
package nornezo.android.tools.headlistview;

import android.view.View;

public interface PinnedHeaderAdapter {
    public void configurePinnedHeader(View header, int position, int alpha);

    public int getPinnedHeaderState(int position);
}
