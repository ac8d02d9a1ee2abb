/*
 * ViewPager adapter over fragments appended by addFragment: page i is the i-th fragment added, and
 * the page count is the list size. As a FragmentPagerAdapter, it keeps each fragment instance once
 * created and only tears down its view when it leaves the screen.
 */
package com.mitavan.myanmardigitalnews.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {

  ArrayList<Fragment> fragments = new ArrayList<>();

  public FragmentListPagerAdapter(FragmentManager fm) {
    super(fm);
  }

  @Override public Fragment getItem(int position) {
    return fragments.get(position);
  }

  @Override public int getCount() {
    return fragments.size();
  }

  /**
   * getCount reads this list directly, so add fragments before attaching the adapter, or notify it
   * afterwards.
   */
  public void addFragment(Fragment fragment) {
    fragments.add(fragment);
  }
}
