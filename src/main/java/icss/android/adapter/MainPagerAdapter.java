/*
 * Serves a fixed list of fragments to a pager, one page per list entry in list order. Both the
 * page count and each page are read straight from the list given to the constructor.
 */
package icss.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager 的页面适配器，每页一个 Fragment。
 */
public class MainPagerAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragments;

	public MainPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		// The list is kept by reference, so later changes the caller makes to it show up in
		// getItem and getCount.
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		// Valid positions run from 0 to getCount() - 1. Any other index throws from ArrayList.get.
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
