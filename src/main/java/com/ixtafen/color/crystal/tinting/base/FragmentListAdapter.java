/*
 * Pages a caller-supplied fragment list through FragmentPagerAdapter, using list position as the
 * page index and list size as the page count.
 */
package com.ixtafen.color.crystal.tinting.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentListAdapter<F extends Fragment> extends FragmentPagerAdapter {

    /**
     * Held by reference, not copied; edits the caller makes take effect once notifyDataSetChanged
     * is called.
     */
    List<F> fragments;

    public FragmentListAdapter(FragmentManager fm, List<F> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
