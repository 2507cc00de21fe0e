/*
 * Backs a fragment pager with a public, assignable fragment list. A null list reports zero pages,
 * and out-of-range positions yield null instead of throwing.
 */
package app.viewpager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentListAdapter extends FragmentPagerAdapter {
  public List<Fragment> fragments;

  @Override
  public Fragment getItem(int pos) {
    return (this.fragments != null && pos >= 0 && pos < this.fragments.size())
        ? this.fragments.get(pos): null;
  }

  @Override
  public int getCount() {
    return this.fragments != null ? this.fragments.size() : 0;
  }

  protected FragmentListAdapter(FragmentManager fm) {
    super(fm);
  }
}
