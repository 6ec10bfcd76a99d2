/*
 * Final guide page fragment: it shows its guide bitmap like the other pages and also wires the
 * tvInNew view to a GuideEnterListener, which leaves the guide.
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
 * 指导页4
 */
public class GuideFragment4 extends Fragment{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_4, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.guide);
        imageView.setImageBitmap(Utils.readBitmap(inflater.getContext(), R.drawable.guide_4, 2));
        // The listener receives this fragment for startActivity and getActivity, and the inflater
        // as its source of a context.
        view.findViewById(R.id.tvInNew).setOnClickListener(new GuideEnterListener(this, inflater));
        return view;
    }
}
