/*
 * Click handler for the last guide page: it stores a guide flag, opens the Main activity, and then
 * closes the guide activity through ActivityAnimationUtils.
 */
package nornezo.android.tools.c;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import nornezo.android.utils.ActivityAnimationUtils;
import nornezo.android.utils.Utils;
import nornezo.app.android.Main;

class GuideEnterListener implements View.OnClickListener {
    private final LayoutInflater inflater;
    final GuideFragment4 adapterFragment;

    GuideEnterListener(GuideFragment4 tFragment, LayoutInflater inflater) {
        this.adapterFragment = tFragment;
        this.inflater = inflater;
    }

    @Override
    public void onClick(View v) {
        Utils utils = new Utils();
        // The flag is written with the inflater's context, so it does not need the fragment's
        // activity; the value "1" is stored exactly as given.
        utils.setBeginSlidingGuide(inflater.getContext(), "1");
        adapterFragment.startActivity(new Intent(adapterFragment.getActivity(), Main.class));
        // This runs after startActivity, so Main is launched before the guide activity is
        // finished.
        ActivityAnimationUtils.finishActivityAnimation(adapterFragment.getActivity());
    }
}
