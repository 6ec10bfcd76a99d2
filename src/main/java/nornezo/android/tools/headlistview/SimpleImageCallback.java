/*
 * Delivers loaded head images to the SimpleFriendAdapter list, using the position tag to locate
 * the head ImageView that is still showing that row.
 */
package nornezo.android.tools.headlistview;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import nornezo.android.tools.ImageLoadListener;
import nornezo.app.android.R;

class SimpleImageCallback implements ImageLoadListener {
    final SimpleFriendAdapter listAdapter;

    SimpleImageCallback(SimpleFriendAdapter tAdapter) {
        this.listAdapter = tAdapter;
    }

    @Override
    public void onImageLoad(Integer t, Bitmap bitmap) {
        try {
            // Integer tags compare by value, so a view rebound to another position no longer
            // matches and its stale image is dropped. Any exception is ignored.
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
