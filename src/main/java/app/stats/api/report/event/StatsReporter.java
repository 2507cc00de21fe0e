package app.stats.api.report.event;

import android.content.Context;

import java.util.HashMap;

/**
 * One analytics channel (Firebase, AppsFlyer...). AnalyticsReporter hands every event to each
 * registered channel.
 */
public interface StatsReporter {

    void onEvent(String eventName);

    void onEvent(String eventName, String eventValue);

    void onEventWithMap(String eventName, String eventValue, HashMap<String, String> extraMap);

    void onResume(Context context);

    void onPause(Context context);
}
