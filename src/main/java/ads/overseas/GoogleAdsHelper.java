/*
 * Static helpers for the Google Mobile Ads SDK: a one-time initialization guarded by a static
 * flag, and closing an open SDK ad activity found through the routed activity-lifecycle provider.
 */
package ads.overseas;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.MobileAds;
import com.dralavo.router.service.IActivityLifecycleProvider;

import app.router.RouteNavigator;

import java.util.List;

public class GoogleAdsHelper {

    public static boolean initialized = false;

    public static void init(Context context) {
        // The flag turns repeat calls into no-ops, so the SDK is initialized once unless the
        // public flag is reset.
        if (!initialized) {
            MobileAds.initialize(context, "YOUR_ADMOB_APP_ID");
            initialized = true;
        }
    }

    // 关闭当前打开的广告页面
    public static void closeAdActivity() {
        IActivityLifecycleProvider activityLifecycleProvider = RouteNavigator.navigate(IActivityLifecycleProvider.class);
        List<Activity> activities = activityLifecycleProvider.getActivities();
        if (activities.size() > 0) {
            for (Activity activity : activities) {
                if (activity != null) {
                    String activityName = activity.getClass().getName();
                    // Matches on a class-name substring and finishes only the first match, then
                    // stops.
                    if (!TextUtils.isEmpty(activityName) && activityName.contains("gms.ads.AdActivity")) {
                        activity.finish();
                        break;
                    }
                }
            }
        }
    }
}
