/*
 * Supplies date formats per pattern and resolves the server country code. Date formats are cached
 * only for main-thread callers. setServerCountry stores a country both in memory and in
 * preferences. getServerCountry loads the stored preference into the field on first use, so later
 * calls stop at the in-memory step.
 */
package app.config2;

import android.os.Looper;
import android.text.TextUtils;

import com.bi.basesdk.R;
import com.dralavo.commonutil.system.RuntimeContext;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.TelephonyUtils;

import app.metrics.AppInfoUtils;
import app.util.PrefsUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;

public class RegionHelper {


    /**
     * Read and written only on the main thread; SimpleDateFormat is not thread-safe, so other
     * threads get a new instance on every call.
     */
    public static HashMap<String, SimpleDateFormat> formatCache = new HashMap<>();
    /**
     * Empty means not yet known; getServerCountry fills it lazily from preferences.
     */
    public static String serverCountry = "";

    public static SimpleDateFormat getDateFormat(String pattern) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            SimpleDateFormat sdf = formatCache.get(pattern);
            if (sdf == null) {
                sdf = new SimpleDateFormat(pattern);
                formatCache.put(pattern, sdf);
            }
            return sdf;
        }

        // in non-ui thread.
        return new SimpleDateFormat(pattern);
    }

    public static void setServerCountry(String country) {
        // Null or empty input is ignored, so this method cannot clear a known country.
        if (TextUtils.isEmpty(country)) {
            return;
        }
        RegionHelper.serverCountry = country;
        PrefsUtils.putString3(R.string.pre_key_server_country, country);
    }

    public static String getDebugServerCountry() {
        return PrefsUtils.getStringOrDefault(R.string.pre_key_server_country_debug, "");
    }

    /**
     * first take country of debug server, then in app, then sim_card, then system.
     */
    public static String getServerCountry() {
        if (BasicConfig.getInstance().isDebuggable()) {
            String dbCountry = getDebugServerCountry();
            if (!TextUtils.isEmpty(dbCountry)) {
                // The debug override is uppercased, so "us" returns "US".
                return dbCountry.toUpperCase();
            }
        }

        if (!TextUtils.isEmpty(serverCountry)) {
            // Returned exactly as stored, without uppercasing.
            return serverCountry;
        }

        // Caches the stored value in the field in its stored case but returns an uppercased copy;
        // when nothing is stored, the field stays "".
        serverCountry = PrefsUtils.getStringOrDefault(R.string.pre_key_server_country, "");
        if (!TextUtils.isEmpty(serverCountry)) {
            return serverCountry.toUpperCase();
        }

        // The SIM and system fallbacks are never cached, so they are queried again on each call
        // until a country is stored.
        String simCountry = TelephonyUtils.getSimCountry(RuntimeContext.getApplicationContext());
        if (!TextUtils.isEmpty(simCountry)) {
            return simCountry.toUpperCase();
        }

        return AppInfoUtils.getSysCountry();
    }

}
