/*
 * Receives finished head images from the ImageLoader and puts each one into the row whose head
 * ImageView is tagged with the same position, if that row is still shown.
 */
package nornezo.android.tools.headlistview;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import nornezo.android.tools.ImageLoadListener;
import nornezo.app.android.R;

class ListImageCallback implements ImageLoadListener {
    final FriendListAdapter listAdapter;

    ListImageCallback(FriendListAdapter tAdapter) {
        this.listAdapter = tAdapter;
    }

    @Override
    public void onImageLoad(Integer t, Bitmap bitmap) {
        try {
            // findViewWithTag matches by equals, so the boxed position finds the ImageView tagged
            // in getView; findViewById on that view returns the view itself because its id is
            // imagehead. A row rebound to another position no longer matches and is skipped.
            View view = listAdapter.listView.findViewWithTag(t);
            if (view != null) {
                ImageView imageView = (ImageView) view.findViewById(R.id.imagehead);
                imageView.setImageBitmap(bitmap);
            }
        } catch (Exception ex) {

        }
    }

    @Override
    public void onError(Integer t) {
    }
}
