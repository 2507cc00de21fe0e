/*
 * Resolves a URI string to an ARouter route and falls back to an in-app web page. route rewrites
 * the string with toVflyUri, then navigateUri waits briefly on a LatchNavigationCallback for found
 * or lost. On a miss, navigateWebFallback opens the web route. Strings without a scheme or host
 * return false with no fallback.
 */
package app.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 路由解释类
 */
public class SchemeRouter {


    public static boolean routeOrFallback(Context context, String uri) {
        return route(context, uri, false);
    }

    /**
     * When waitResult is true the method only reports the outcome; when it is false a miss also
     * opens the web fallback.
     */
    public static boolean route(Context context, String uri, boolean waitResult) {

        Uri target = toVflyUri(uri);
        if (target == null) {
            return false;
        }

        boolean result = navigateUri(context, target);

        // if not matched, open the url in the in-app web page
        if (!result && !waitResult) {
            navigateWebFallback(context, uri);
        }
        return result;
    }

    public static Uri toVflyUri(String url) {
        try {
            Uri location = Uri.parse(url);
            if (TextUtils.isEmpty(location.getScheme()) || TextUtils.isEmpty(location.getHost())) {
                return null;
            }

            // When an action query parameter is present, it becomes the path of a new URI with a
            // fixed scheme and authority. For example, action=user/info&id=3 gives the path
            // user/info and the query id=3, and action itself is dropped.
            String action = location.getQueryParameter("action");
            if (!TextUtils.isEmpty(action)) {
                Uri.Builder builder = new Uri.Builder();
                builder.scheme("vfly");
                builder.authority("route.app.example");
                builder.appendEncodedPath(action);

                String path = "/" + action;
                if (path.equals("/web/interweb") || path.equals("/web/exweb")) {
                    // The two web actions receive the whole original string as the url parameter
                    // instead of copies of the individual parameters.
                    builder.appendQueryParameter("url", url);
                } else {
                    for (String key : location.getQueryParameterNames()) {
                        if ("action".equals(key)) continue;
                        builder.appendQueryParameter(key, location.getQueryParameter(key));
                    }
                }
                return builder.build();
            }
            return location;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean navigateUri(Context context, Uri target) {
        // Starts as false, so a timeout or an exception reports no match.
        final AtomicReference result = new AtomicReference<>(false);
        final CountDownLatch latch = new CountDownLatch(1);
        try {
            ARouter.getInstance().build(target)
                    .navigation(context, new LatchNavigationCallback(result, latch));
            // wait briefly for the route lookup to report found / lost
            latch.await(200, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            Log.e("Router", "navigation wait error", e);
        }
        // Read after the wait; a callback that arrives after the 200 ms timeout is not seen here.
        return (boolean) result.get();
    }

    public static void navigateWebFallback(Context context, String uri) {
        try {
            // Any string starting with http, https included, passes through unchanged. Other
            // strings are rewritten to an http page on a fixed host with r=web/unsupport plus
            // their own query parameters, except r.
            if (!uri.startsWith("http") && !uri.startsWith("https")) {
                Uri location = Uri.parse(uri);

                Uri.Builder builder = new Uri.Builder();
                builder.scheme("http");
                builder.authority("web.app.example");
                builder.appendQueryParameter("r", "web/unsupport");
                for (String key : location.getQueryParameterNames()) {
                    if (key.equals("r")) continue;
                    builder.appendQueryParameter(key, location.getQueryParameter(key));
                }
                uri = builder.build().toString();
            }
            ARouter.getInstance()
                    .build("/web/interweb")
                    .withString("url", uri)
                    .navigation(context);
        } catch (Exception e) {
            Log.e("Router", "default navigation  error", e);
        }
    }

}
