/*
 * Singleton that loads a Google interstitial for the splash screen, shows it once it is ready and
 * forces it closed after three seconds, reporting request, load time, fill, impression, click and
 * error analytics. showWhenReady posts a SplashTimeoutTask on the main-thread handler, and its
 * onTimeout closes the ad activity and sets finished. Closing the ad reloads with the same adWrap.
 * A load failure also runs onTimeout, so finished gets set then too.
 */
package ads.overseas.formats;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.overseaads.bean.LocalPlatAdWrap;
import com.yy.mobile.util.DeviceUtils;
import com.yy.mobile.util.NetworkUtils;

import ads.overseas.GoogleAdsHelper;
import ads.overseas.OverseasAdMarker;

import app.util.analytics.AnalyticsReporter;

import java.util.HashMap;

public class SplashAd extends AdListener implements OverseasAdMarker {

    // 插屏广告
    public InterstitialAd loader;
    /**
     * Set true by onTimeout, either after the three-second timer or after a load failure; nothing
     * in this class resets it.
     */
    public boolean finished = false;
    /**
     * Elapsed-realtime milliseconds recorded just after loadAd is called, the base for adLoadTime.
     */
    public long requestTime;

    /**
     * Bound to the main looper, so the timeout task runs on the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public  Runnable timeoutTask;

    public LocalPlatAdWrap adWrap;

    public static final SplashAd instance;

    static {
        instance = new SplashAd();
    }

    public static SplashAd getInstance() {
        return instance;
    }

    public SplashAd() {
    }

    public void load(LocalPlatAdWrap adWrap) {
        // adWrap is stored before the checks, so a null or id-less wrapper still replaces the old
        // one while the old loader stays in place.
        this.adWrap = adWrap;

        if (adWrap == null) {
            return;
        }

        String placementId = adWrap.getAdsId();
        if (TextUtils.isEmpty(placementId)) {
            return;
        }

        // Each load creates a new InterstitialAd and replaces the previous loader reference.
        loader = new InterstitialAd(RuntimeContext.getContext());
        loader.setAdUnitId(placementId);
        loader.setAdListener(this);

        AdRequest adRequest = new AdRequest.Builder().build();
        loader.loadAd(adRequest);

        // 开始请求广告
        requestTime = SystemClock.elapsedRealtime();
        reportRequest();
    }

    public boolean isLoaded() {
        return loader != null && loader.isLoaded();
    }

    /**
     * 展示已加载的广告，3s 后关闭广告页面
     */
    public void showWhenReady() {
        // When there is no loader or loader.isLoaded() is false, nothing is shown and no timer starts.
        if (loader != null && loader.isLoaded()) {
            reportFill();

            loader.show();
            // 启动一个计时器,3s超时后close广告activity
            timeoutTask = new SplashTimeoutTask(this);
            // 3 * 1000 ms: after three seconds SplashTimeoutTask calls onTimeout.
            handler.postDelayed(timeoutTask, 3 * 1000);
        }
    }

    public void onTimeout() {
        // close广告
        if (loader != null && loader.isLoaded()) {
            GoogleAdsHelper.closeAdActivity();
        }
        // 取消计时器
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
        // 标记位1
        finished = true;
    }

    // --------------------------inter-adListener.Start-----------------------

    @Override
    public void onAdLoaded() {
        // 广告onReady,开始记录
        reportLoadTime();
    }

    @Override
    public void onAdOpened() {
        // 展示的时候,上报曝光
        reportDisplayed();
    }

    @Override
    public void onAdClosed() {
        // 在关闭广告页面时重新加载
        load(adWrap);
    }

    @Override
    public void onAdLeftApplication() {
        // 点击的时候,进入后台统计广告点击
        reportClick();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // 失败的时候,标记位1
        reportLoadError(errorCode);
        // Routing the failure through onTimeout makes finished true even though no ad was shown.
        onTimeout();
    }

    // --------------------------adListener.End-----------------------

    public final void reportRequest() {
        // Passes null, so the request event carries an empty placementId.
        HashMap<String, String> params = buildParams(null);
        AnalyticsReporter.getInstance().reportEvent("GpSplashAdRequest", "", params);
    }

    public final void reportFill() {
        HashMap<String, String> params = buildParams(adWrap);
        AnalyticsReporter.getInstance().reportEvent("GpSplashAdFill", "", params);
    }

    public final void reportLoadTime() {
        HashMap<String, String> params = buildParams(adWrap);
        // Example: requestTime 10000 and a load callback at 11500 give adLoadTime "1500".
        params.put("adLoadTime", String.valueOf(SystemClock.elapsedRealtime() - requestTime));
        AnalyticsReporter.getInstance().reportEvent("GpSplashAdLoadTime", "", params);
    }

    public final void reportLoadError(int errorCode) {
        HashMap<String, String> params = buildParams(adWrap);
        params.put("loadError", "errorCode:" + String.valueOf(errorCode));
        AnalyticsReporter.getInstance().reportEvent("GpSplashAdError", "", params);
    }

    public final void reportClick() {
        HashMap<String, String> params = buildParams(adWrap);
        AnalyticsReporter.getInstance().reportEvent("GpSplashAdClick", "", params);
    }

    public final void reportDisplayed() {
        HashMap<String, String> params = buildParams(adWrap);
        AnalyticsReporter.getInstance().reportEvent("GpSplashAdDisplayed", "", params);
    }

    /**
     * event-name:
     * placementId
     * network_state (网络： net)
     * country:
     */
    public final HashMap<String, String> buildParams(LocalPlatAdWrap adWrap) {
        // The parameter shadows the adWrap field; country comes from the device setting and net
        // from the runtime context.
        HashMap<String, String> params = new HashMap<>();
        params.put("country", DeviceUtils.getSystemCountry());
        params.put("net", "" + NetworkUtils.getNetworkType(RuntimeContext.getContext()));
        params.put("placementId", adWrap == null ? "" : adWrap.getAdsId());
        return params;
    }
}
