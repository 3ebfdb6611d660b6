package com.talmemex.android.cartoondxd.comic.column;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of ColumnFragment's ViewPager, one per fragment of the given list, in its order.
 */
public class MyFragmentAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mList;

    public MyFragmentAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        mList = list;
    }

    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }
}
