/*
 * Forwards app statistics to the Hiido SDK behind the IHiidoStatisticApi and IHiidoStatisticCore
 * interfaces. Event reports log a line through MLog and then call HiidoSDK. The SDK calls sit in
 * try blocks that catch Throwable and log it, so a failing report does not reach the caller. The
 * map-based sendEventStatistic converts its map into a Property and passes it through
 * sendEventStatisticProperty to reportEventWithProperty, which builds its log line with
 * buildLogMessage. The reported hdid is the stats id from StatsIdHelper.
 */
package app.statistics;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bi.basesdk.hiido.IHiidoStatisticApi;
import com.bi.basesdk.hiido.IHiidoStatisticCore;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.StatisContent;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;

import java.util.Locale;
import java.util.Map;

/**
 * Hiido统计实现
 */
public class HiidoStatisticReporter implements IHiidoStatisticApi, IHiidoStatisticCore {

    private static final String TAG = "HiidoStatistic";

    /**
     * Formats with Locale.US so the uid prints with plain ASCII digits. For example, uid 42, event
     * e1 and label l1 give "uid:42 hdid:<stats id> event id: e1 >> label id: l1", and the
     * connected properties are appended when a property is given.
     */
    public static String buildLogMessage(long uid, String eventId, String labelId, Property property) {
        if (property != null) {
            return String.format(Locale.US, "uid:%d hdid:%s event id: %s >> label id: %s >> property: %s",
                    uid, StatsIdHelper.getStatsId(), eventId, labelId, property.getConnectedPropertys());
        }
        return String.format(Locale.US, "uid:%d hdid:%s event id: %s >> label id: %s", uid, StatsIdHelper.getStatsId(), eventId, labelId);
    }

    public static void reportEventWithProperty(long uid, String eventId, String labelId, Property property) {
        try {
            MLog.info(TAG, buildLogMessage(uid, eventId, labelId, property));
            HiidoSDK.instance().reportTimesEvent(uid, eventId, labelId, property);
        } catch (Throwable e) {
            MLog.error(TAG, e);
        }
    }

    @Override
    public void sendStatisticContent(@NonNull String key, @NonNull Object content) {
        try {
            if (content instanceof StatisContent) {
                HiidoSDK.instance().reportStatisticContent(key, (StatisContent) content);
            } else {
                // A content object of any other type is not reported; the exception is caught just
                // below and only logged.
                throw new IllegalArgumentException("type of content is not com.yy.hiidostatis.api.StatisContent");
            }
        } catch (Throwable e) {
            MLog.error(TAG, e);
        }
    }

    @Override
    public String getDeviceId() {
        return "";
    }

    @Override
    public String getHdid() {
        return StatsIdHelper.getStatsId();
    }


    @Override
    public String getMac() {
        try {
            // Returns "" when there is no app context or the SDK call fails.
            if (BasicConfig.getInstance().getAppContext() != null) {
                return HiidoSDK.instance().getMac(BasicConfig.getInstance().getAppContext());
            }
        } catch (Throwable e) {
            MLog.error("HiidoSDK getMac ", e);
        }
        return "";
    }

    @Override
    public void sendEventStatistic(long uid, String eventId) {
        MLog.info(TAG, "eventId = " + eventId);
        try {
            HiidoSDK.instance().reportTimesEvent(uid, eventId, null);
        } catch (Throwable e) {
            MLog.error(TAG, e);
        }
    }

    @Override
    public void sendEventStatistic(long uid, String eventId, String labelId) {
        MLog.info(TAG, "eventId = %s, label = %s ", eventId, labelId);
        try {
            HiidoSDK.instance().reportTimesEvent(uid, eventId, labelId);
        } catch (Throwable e) {
            MLog.error(TAG, e);
        }
    }

    @Override
    public void sendEventStatisticProperty(long uid, String eventId, String value, Property property) {
        reportEventWithProperty(uid, eventId, value, property);
    }

    @Override
    public void sendEventStatistic(long uid, String eventId, String label, Map<String, ?> properties) {
        Property property = new Property();
        for (Map.Entry<String, ?> entry : properties.entrySet()) {
            String key = entry.getKey();
            Object val = entry.getValue();
            // Entries with an empty key or a null value are skipped. Strings stay strings, every
            // Number is sent as a double, and other types such as Boolean are dropped. For {"a":1,
            // "b":true, "":"x"}, only a=1.0 is sent.
            if (TextUtils.isEmpty(key) || val == null) {
                continue;
            }
            if (val instanceof String) {
                property.putString(key, (String) val);
            } else if (val instanceof Double) {
                property.putDouble(key, (Double) val);
            } else if (val instanceof Number) {
                property.putDouble(key, ((Number) val).doubleValue());
            }
        }
        // If no entry survives, nothing is reported at all, not even the bare event.
        if (property.size() > 0) {
            sendEventStatisticProperty(uid, eventId, label, property);
        }
    }

    @Override
    public void reportMatrixCount(int sCode, String uri, String countName, long count) {
        MLog.info(TAG, "reportMatrixCount() called with: sCode = [" + sCode + "], uri = [" + uri + "], countName = [" + countName + "], count = [" + count + "]");
        try {
            HiidoSDK.instance().reportCount(sCode, uri, countName, count);
        } catch (Throwable e) {
            MLog.error(TAG, e);
        }
    }

    @Override
    public void reportMatrixReturnCode(int sCode, String uri, long timeConsumption, String retCode) {
        MLog.info(TAG, "reportMatrixReturnCode() called with: sCode = [" + sCode + "], uri = [" + uri + "], timeConsumption = [" + timeConsumption + "], retCode = [" + retCode + "]");
        try {
            HiidoSDK.instance().reportReturnCode(sCode, uri, timeConsumption, retCode);
        } catch (Throwable e) {
            MLog.error(TAG, e);
        }
    }
}
