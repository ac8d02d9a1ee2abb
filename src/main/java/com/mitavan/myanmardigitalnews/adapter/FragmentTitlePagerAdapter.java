/*
 * ViewPager adapter that pairs each fragment with a tab title. addFragment appends to two parallel
 * lists, so index i gives both the page and its title. As a FragmentStatePagerAdapter, it may
 * destroy off-screen fragments, keep only their saved state, and recreate them through getItem.
 */
package com.mitavan.myanmardigitalnews.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentTitlePagerAdapter extends FragmentStatePagerAdapter {

  private List<Fragment> fragments = new ArrayList<>();
  private final List<String> titles = new ArrayList<>();

  public FragmentTitlePagerAdapter(FragmentManager fm) {
    super(fm);
  }

  @Override public Fragment getItem(int position) {
    return fragments.get(position);
  }

  @Override public int getCount() {
    return fragments.size();
  }

  @Override public CharSequence getPageTitle(int position) {
    return titles.get(position);
  }

  /**
   * Both lists grow together, which keeps fragments and titles aligned by index for getPageTitle.
   */
  public void addFragment(Fragment fragment, String title) {
    fragments.add(fragment);
    titles.add(title);
  }
}
