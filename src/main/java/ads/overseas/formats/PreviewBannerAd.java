/*
 * Listens to a Google banner AdView's load events and to its container's window attachment,
 * toggles the container's visibility and reports analytics for load time, fill, errors, clicks and
 * impressions. Its public fields are assigned from outside, and container must be set before any
 * ad callback fires, since it is used without a null check. The displayed event needs a loaded ad
 * and an attached container, so whichever of onAdLoaded or onAttachedToWindow comes last triggers
 * it.
 */
package ads.overseas.formats;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.dralavo.overseaads.AdBannerContainerView;
import com.dralavo.overseaads.bean.LocalPlatAdWrap;

import ads.overseas.OverseasAdMarker;

import app.config2.RegionHelper;
import app.util.analytics.AnalyticsReporter;
import app.util3.NetworkUtils2;

import java.util.HashMap;

public class PreviewBannerAd extends AdListener
        implements OverseasAdMarker, AdBannerContainerView.AttachListener {

    public Context context;
    public LocalPlatAdWrap adWrap;
    public AdView adView;
    public AdBannerContainerView container;// 展示容器，viewGroup

    /**
     * attached tracks window attachment; pendingDisplay marks an impression still owed and is
     * cleared once it is reported.
     */
    public boolean attached = false;
    public boolean pendingDisplay = false;

    /**
     * Elapsed-realtime milliseconds at load start, the base for adLoadTime.
     */
    public long loadStartTime;// 开始加载;

    // --------------------------adListener.Start-----------------------

    @Override
    public void onAdLoaded() {
        // Load time is reported before the container is shown; reportDisplayed fires here only if
        // the container is already attached.
        reportLoadTime();
        container.setVisibility(View.VISIBLE);
        reportFill();
        reportDisplayed();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // Removing the child views and hiding the container leaves no empty banner space after a
        // failure or close.
        container.removeAllViews();
        container.setVisibility(View.GONE);
        reportLoadError(errorCode);
    }

    @Override
    public void onAdOpened() {
        reportClick();
    }

    @Override
    public void onAdLeftApplication() {

    }

    @Override
    public void onAdClosed() {
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }
    // --------------------------adListener.End-----------------------

    public final void reportLoadTime() {
        HashMap<String, String> params = buildParams(adWrap);
        // Example: loadStartTime 5000 and a load at 5800 give adLoadTime "800".
        params.put("adLoadTime",
                String.valueOf(SystemClock.elapsedRealtime() - loadStartTime));

        AnalyticsReporter.getInstance().reportEvent("GpPreviewBannerAdLoadTime", "", params);
    }

    public final void reportLoadError(int errorCode) {
        HashMap<String, String> params = buildParams(adWrap);
        params.put("loadError", "errorCode:" + String.valueOf(errorCode));

        AnalyticsReporter.getInstance().reportEvent("GpPreviewBannerAdError", "", params);
    }

    public final void reportFill() {
        HashMap<String, String> params = buildParams(adWrap);
        AnalyticsReporter.getInstance().reportEvent("GpPreviewBannerAdFill", "", params);
    }

    public final void reportClick() {
        HashMap<String, String> params = buildParams(adWrap);
        AnalyticsReporter.getInstance().reportEvent("GpPreviewBannerAdClick", "", params);
    }


    // 仅在已附加到窗口且有待上报曝光时上报一次
    public final void reportDisplayed() {
        // Any unmet condition returns silently and the impression stays pending for a later
        // onAttachedToWindow.
        if (!attached || adView == null || !pendingDisplay) {
            return;
        }

        HashMap<String, String> params = buildParams(adWrap);
        AnalyticsReporter.getInstance().reportEvent("GpPreviewBannerAdDisplayed", "", params);

        pendingDisplay = false;
    }

    @Override
    public void onAttachedToWindow() {
        attached = true;

        reportDisplayed();
    }

    @Override
    public void onDetachedFromWindow() {
        attached = false;
    }

    public final HashMap<String, String> buildParams(LocalPlatAdWrap adWrap) {
        HashMap<String, String> params = new HashMap<>();
        params.put("country", RegionHelper.getServerCountry());
        params.put("net", context == null || context.getApplicationContext() == null ?
                "" : "" + NetworkUtils2.getNetworkType(context.getApplicationContext()));
        params.put("placementId", adWrap == null ? "" : adWrap.getAdsId());
        return params;
    }
}
