/*
 * Serves a single page: getCount answers 1, so getItem and getPageTitle ignore position and always
 * give a new DebugCountryFragment titled Country.
 */
package app.debug.setting;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The pages of the localization debug settings.
 */
public class DebugPagerAdapter extends FragmentPagerAdapter {

    public DebugPagerAdapter(FragmentManager fm) {
        // With this behavior, only the page on screen reaches the resumed state.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return new DebugCountryFragment();
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Country";
    }
}
