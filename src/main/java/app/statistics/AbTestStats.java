/*
 * Holds AppsFlyer attribution fields in a lazily created singleton and turns them into a single
 * JSON string under key mdsr. The six fields start as empty strings. getAbTestValues rebuilds the
 * JSON only while dirty is true, then returns the same cached map to every caller.
 */
package app.statistics;

import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * A/B test info built from AppsFlyer attribution fields.
 **/
public class AbTestStats {

    public interface AbTestListener{
    }

    /**
     * The nested holder class is loaded on the first getInstance call, which creates INSTANCE
     * once.
     */
    private static class AbTestHolder {
        public static final AbTestStats INSTANCE = new AbTestStats();

        public static AbTestStats getInstance() {
            return INSTANCE;
        }
    }

    public static final AbTestStats getInstance(){
        return AbTestHolder.getInstance();
    }

    public final Map<String, Object> appsFlyerParams = new HashMap<>();
    public Map<String, String> abTestValues = new HashMap<>();
    public boolean dirty = true;

    public AbTestStats() {

        appsFlyerParams.put("af_status", "");
        appsFlyerParams.put("media_source", "");
        appsFlyerParams.put("agency", "");
        appsFlyerParams.put("campaign", "");
        appsFlyerParams.put("abflag", "");
        appsFlyerParams.put("af_ad", "");
    }




    public Map<String, String> getAbTestValues() {

        // dirty is read outside the lock. With the initial empty fields, the result maps mdsr to a
        // JSON object of six keys, each an empty string.
        if (dirty) {
            synchronized (appsFlyerParams) {
                JSONObject jsonObject = new JSONObject(appsFlyerParams);
                abTestValues.put("mdsr", jsonObject.toString());
                dirty = false;
            }
        }
        MLog.debug("HiidoStatisticABtest", "Appsflyer value=" + abTestValues.toString());
        return abTestValues;
    }


}
