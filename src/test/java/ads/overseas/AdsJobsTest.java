/*
 * Robolectric tests that wire the ad classes as a caller would, call their load callbacks by hand,
 * and check the container's state, the caller's result and the analytics events. setUp() adds a
 * reporter that records each map event as "name placementId", plus the load error when there is
 * one. The tests can then compare plain strings in order.
 */
package ads.overseas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import ads.overseas.formats.PreviewBannerAd;
import ads.overseas.formats.WallpaperRewardedAd;
import app.stats.api.report.event.StatsReporter;
import app.util.analytics.AnalyticsReporter;
import com.dralavo.overseaads.AdBannerContainerView;
import com.dralavo.overseaads.bean.LocalPlatAdWrap;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** ADS-1 (AdMob initialised by the app), ADS-3 (preview banner), ADS-4 (rewarded video): no caller in the
 *  tree for the last two, so they are used as a caller would; the ad service's answers are handed to them. */
@RunWith(RobolectricTestRunner.class)
public class AdsJobsTest {

    /**
     * JUnit makes a new instance for each test, so each test starts with an empty events list.
     */
    private final List<String> events = new ArrayList<>();
    private final LocalPlatAdWrap wrap = new LocalPlatAdWrap();

    @Before
    public void setUp() {
        AnalyticsReporter.getInstance().addReporter(new StatsReporter() {
            @Override public void onEvent(String eventName) {}
            @Override public void onEvent(String eventName, String eventValue) {}
            @Override public void onEventWithMap(String eventName, String eventValue, HashMap<String, String> extraMap) {
                // An event with placementId P and loadError "errorCode:3" is recorded as
                // "GpPreviewBannerAdError P errorCode:3".
                events.add(eventName + " " + extraMap.get("placementId") + (extraMap.containsKey("loadError") ? " " + extraMap.get("loadError") : ""));
            }
            @Override public void onResume(Context context) {}
            @Override public void onPause(Context context) {}
        });
        // The tests expect this ad id back as the placementId of every event.
        wrap.setAdsId("ca-app-pub-3940256099942544/6300978111");
    }

    @Test
    public void ads1_theApplicationInitialisesAdMob() {
        // Robolectric creates the application before the test runs, so this flag shows whether its
        // startup set it.
        assertTrue(GoogleAdsHelper.initialized);
    }

    @Test
    public void ads3_previewBannerShowsWhenLoadedAndReportsItsDisplayOnceAttached() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        PreviewBannerAd ad = new PreviewBannerAd();
        ad.context = activity;
        ad.adWrap = wrap;
        ad.container = new AdBannerContainerView(activity);
        // The ad listens both to the container's attach and to the AdView's loads, and the
        // callbacks below rely on both.
        ad.container.setAttachListener(ad);
        ad.adView = new AdView(activity);
        ad.adView.setAdSize(AdSize.BANNER);
        ad.adView.setAdUnitId(wrap.getAdsId());
        ad.adView.setAdListener(ad);
        ad.container.addView(ad.adView);
        // loadStartTime is set so the load-time event has a start to measure from.
        ad.loadStartTime = SystemClock.elapsedRealtime();
        ad.adView.loadAd(new AdRequest.Builder().build());

        // the ad service fills before the container is on screen: shown, display reported on attach
        ad.pendingDisplay = true;
        ad.onAdLoaded();
        assertEquals(View.VISIBLE, ad.container.getVisibility());
        // Exactly two events arrive, load time then fill, with no display event before the
        // container is attached.
        assertEquals(List.of("GpPreviewBannerAdLoadTime " + wrap.getAdsId(), "GpPreviewBannerAdFill " + wrap.getAdsId()), events);
        // Setting the container as content attaches it, which fires the attach listener and so the
        // third event.
        activity.setContentView(ad.container);
        assertEquals("GpPreviewBannerAdDisplayed " + wrap.getAdsId(), events.get(2));

        // a failed load hides the banner
        ad.onAdFailedToLoad(3);
        assertEquals(View.GONE, ad.container.getVisibility());
        // The failure also removes the AdView from the container.
        assertEquals(0, ad.container.getChildCount());
        assertEquals("GpPreviewBannerAdError " + wrap.getAdsId() + " errorCode:3", events.get(3));
    }

    @Test
    public void ads4_rewardedVideoThatFailsToLoadTellsTheCaller() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<Integer> results = new ArrayList<>();
        WallpaperRewardedAd ad = new WallpaperRewardedAd();
        ad.context = activity;
        ad.adWrap = wrap;
        // The callback records only the result code.
        ad.callback = (code, bean) -> results.add(code);
        ad.rewardedAd = MobileAds.getRewardedVideoAdInstance(activity);
        ad.rewardedAd.setRewardedVideoAdListener(ad);
        ad.loadStartTime = SystemClock.elapsedRealtime();
        ad.rewardedAd.loadAd(wrap.getAdsId(), new AdRequest.Builder().build());

        // a fill that is not ready to play is reported and not shown
        ad.onRewardedVideoAdLoaded();
        assertFalse(ad.rewardedAd.isLoaded());
        // Here fill comes before load time, the reverse of the banner's order.
        assertEquals(List.of("GpSetWallpaperAdFill " + wrap.getAdsId(), "GpSetWallpaperAdLoadTime " + wrap.getAdsId()), events);

        // no fill: the caller hears -1
        ad.onRewardedVideoAdFailedToLoad(3);
        // Exactly one result reaches the caller.
        assertEquals(List.of(-1), results);
        assertEquals("GpSetWallpaperAdError " + wrap.getAdsId() + " errorCode:3", events.get(2));
    }
}
