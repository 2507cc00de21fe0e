/*
 * Forwards analytics events and page pause and resume signals to the Umeng MobclickAgent. When
 * debugEnabled is set, each event key and its details are echoed to logcat first.
 */
package app.base.analytics;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import com.bi.baseapi.statistics.IStatisticsService;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计数据上报接口实现
 */

public class StatisticsReporter implements IStatisticsService {
    /**
     * The context used for every event call; the pause and resume methods use the context passed
     * to them instead.
     */
    public Context context;
    /**
     * Defaults to false, so nothing is logged unless a caller sets it.
     */
    public boolean debugEnabled = false;

    public StatisticsReporter(Context context) {
        this.context = context;
    }

    @Override
    public void logEventWithMap(String eventKey, String eventLabel, HashMap<String, String> paramsMap) {
        // When debug logging is on, paramsMap must be non-null because its entries are iterated
        // before the event is forwarded.
        if (debugEnabled) {
            Log.d("IStatisticsSvc", "key=" + eventKey);
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                Log.d("IStatisticsSvc", "key=" + entry.getKey() + "; value=" + entry.getValue());
            }
        }
        MobclickAgent.onEvent(context, eventKey, paramsMap);
    }

    @Override
    public void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    @Override
    public void onEvent(String key) {
        if (debugEnabled) {
            Log.d("IStatisticsSvc", "key=" + key);
        }
        MobclickAgent.onEvent(context, key);
    }

    @Override
    public void onEvent(String key, String event) {
        if (debugEnabled) {
            Log.d("IStatisticsSvc", "key=" + key + "; event=" + event);
        }
        MobclickAgent.onEvent(context, key, event);
    }

    @Override
    public void onResume(Context context) {
        MobclickAgent.onResume(context);
    }
}
