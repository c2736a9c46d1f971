/*
 * Serves a fixed list of fragments to a pager: the page count is the list size, and each position
 * returns the fragment at that index.
 */
package app.apps.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class PagesAdapter extends FragmentPagerAdapter {
  private ArrayList<Fragment> fragments = new ArrayList<>();

  public PagesAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
    super(fm);
    // The given list replaces the empty default; any position asked for must be below its size.
    fragments = fragmentList;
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
