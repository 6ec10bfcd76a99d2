/*
 * Guide page fragment that inflates its layout and shows one bitmap, loaded through
 * Utils.readBitmap, in its guide ImageView.
 */
package nornezo.android.tools.c;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import nornezo.android.utils.Utils;
import nornezo.app.android.R;

/**
 * 指导页1
 */
public class GuideFragment1 extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching it here would add it twice.
        View view = inflater.inflate(R.layout.fragment_1, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.guide);
        imageView.setImageBitmap(Utils.readBitmap(inflater.getContext(), R.drawable.guide_1, 2));
        return view;
    }
}
