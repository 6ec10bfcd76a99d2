/*
 * ViewPager adapter that serves fragments from a list by position; FragmentPagerAdapter asks
 * getItem only for positions that have no fragment yet.
 */
package nornezo.android.tools.c;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页适配器
 *
 */
public class GuidePagerAdapter extends FragmentPagerAdapter {
    /**
     * This list is empty when the one-argument constructor is used, so getCount is 0. The
     * two-argument constructor keeps the caller's list itself rather than a copy.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    public GuidePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public GuidePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

}
