/*
 * Sends an analytics event each time the home banner pager settles on a page, reading the banner
 * list that HomeFragment holds.
 */
package app.home;

import android.text.TextUtils;

import androidx.viewpager.widget.ViewPager;

import com.ai.fly.base.bean.MaterialBanner;

import app.util.analytics.AnalyticsReporter;

public class BannerPageListener extends ViewPager.SimpleOnPageChangeListener {

    public final HomeFragment owner;

    public BannerPageListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPageSelected(int position) {
        // The bounds check skips positions past the current list, and a banner with an empty url
        // sends no event.
        if (owner.banners != null && position < owner.banners.size()) {
            MaterialBanner banner = owner.banners.get(position);
            if (banner != null && !TextUtils.isEmpty(banner.url)) {
                AnalyticsReporter.getInstance().onEvent("BannerShow", banner.url);
            }
        }
    }
}
