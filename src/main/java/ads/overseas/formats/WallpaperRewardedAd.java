/*
 * Rewarded video listener for the wallpaper-setting flow: when the ad loads it reports fill and
 * load time and shows the video right away. It also reports impressions, clicks and load errors as
 * analytics events. Its fields are public and set from outside, and rewardedAd must be set, or the
 * loaded video is not shown. On a load failure it runs cleanup and then passes result code -1 to
 * the AdLoadListener; in this class the callback is invoked only on failure.
 */
package ads.overseas.formats;

import android.content.Context;
import android.os.SystemClock;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.dralavo.overseaads.bean.LocalPlatAdWrap;
import com.yy.mobile.util.DeviceUtils;
import com.yy.mobile.util.NetworkUtils;

import ads.overseas.AdLoadListener;
import ads.overseas.OverseasAdMarker;

import app.util.analytics.AnalyticsReporter;

import java.util.HashMap;

/**
 * 设置壁纸激励视频广告
 */
public class WallpaperRewardedAd implements OverseasAdMarker, RewardedVideoAdListener {

    public Context context;
    public RewardedVideoAd rewardedAd;
    public AdLoadListener callback;
    public LocalPlatAdWrap adWrap;
    /**
     * Elapsed-realtime milliseconds at load start, the base for adLoadTime.
     */
    public long loadStartTime;

    // ----------------rewardedVideo.adListener.start--------------

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdLoaded() {
        reportFill();
        reportLoadTime();
        // play-show
        if (rewardedAd != null && rewardedAd.isLoaded()) {
            rewardedAd.show();
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        reportDisplayed();

        cleanup();
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        reportClick();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // Order: error report, cleanup, then the callback with -1 and the same adWrap; a null
        // callback skips the notification.
        reportLoadError(errorCode);
        // release
        cleanup();

        if (callback != null) {
            callback.onResult(-1, adWrap);
        }
    }

    // ----------------rewardedVideo.adListener.end--------------

    public final void cleanup() {
    }

    public final void reportLoadError(int errorCode) {
        HashMap<String, String> params = buildParams(adWrap);
        params.put("loadError", "errorCode:" + String.valueOf(errorCode));
        AnalyticsReporter.getInstance().reportEvent("GpSetWallpaperAdError", "", params);
    }

    public final void reportFill() {
        HashMap<String, String> params = buildParams(adWrap);
        AnalyticsReporter.getInstance().reportEvent("GpSetWallpaperAdFill", "", params);
    }

    public final void reportLoadTime() {
        HashMap<String, String> params = buildParams(adWrap);
        params.put("adLoadTime",
                String.valueOf(SystemClock.elapsedRealtime() - loadStartTime));

        AnalyticsReporter.getInstance().reportEvent("GpSetWallpaperAdLoadTime", "", params);
    }

    public final void reportDisplayed() {
        HashMap<String, String> params = buildParams(adWrap);

        AnalyticsReporter.getInstance().reportEvent("GpSetWallpaperAdDisplayed", "", params);
    }

    public final void reportClick() {
        HashMap<String, String> params = buildParams(adWrap);
        AnalyticsReporter.getInstance().reportEvent("GpSetWallpaperAdClick", "", params);
    }

    public final HashMap<String, String> buildParams(LocalPlatAdWrap adWrap) {
        HashMap<String, String> params = new HashMap<>();
        params.put("country", DeviceUtils.getSystemCountry());
        // A null context or application context yields an empty net value instead of a network
        // type.
        params.put("net", context == null || context.getApplicationContext() == null ?
                "" : "" + NetworkUtils.getNetworkType(context.getApplicationContext()));
        // A null wrapper gives an empty placementId.
        params.put("placementId", adWrap == null ? "" : adWrap.getAdsId());
        return params;
    }
}
