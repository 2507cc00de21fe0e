/*
 * Fans each event out to the registered StatsReporter channels and then to the statistics service
 * looked up from ServiceLocator. Every variant with extra parameters ends in the three-argument
 * onEvent. That method calls onEventWithMap on the channels and logEventWithMap on the service.
 */
package app.util.analytics;

import com.bi.baseapi.statistics.IStatisticsService;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.service.ServiceLocator;
import app.stats.api.report.event.StatsReporter;

/**
 * The one entry for analytics events. Each event goes to every channel registered with
 * addReporter (Firebase, AppsFlyer...) and to the IStatisticsService bound in ServiceLocator
 * (Umeng). With nothing registered an event goes nowhere.
 */
public class AnalyticsReporter {

    private static final AnalyticsReporter INSTANCE = new AnalyticsReporter();

    /**
     * A copy-on-write list lets addReporter run while an event is being dispatched. The loop walks
     * the list as it was when it started, so a channel added mid-event sees only later events.
     * Adding the same channel twice delivers each event to it twice.
     */
    private final List<StatsReporter> reporters = new CopyOnWriteArrayList<>();

    public static AnalyticsReporter getInstance() {
        return INSTANCE;
    }

    public static AnalyticsReporter get() {
        return INSTANCE;
    }

    public void addReporter(StatsReporter reporter) {
        reporters.add(reporter);
    }

    public void onEvent(String eventName) {
        for (StatsReporter reporter : reporters) {
            reporter.onEvent(eventName);
        }
        IStatisticsService service = statisticsService();
        if (service != null) {
            service.onEvent(eventName);
        }
    }

    public void onEvent(String eventName, String eventValue) {
        for (StatsReporter reporter : reporters) {
            reporter.onEvent(eventName, eventValue);
        }
        IStatisticsService service = statisticsService();
        if (service != null) {
            service.onEvent(eventName, eventValue);
        }
    }

    /**
     * An event with a value and extra parameters.
     */
    public void onEvent(String eventName, String eventValue, HashMap<String, String> params) {
        for (StatsReporter reporter : reporters) {
            // Every channel and the service get the same params map instance, so a channel that
            // changes it changes what the rest receive.
            reporter.onEventWithMap(eventName, eventValue, params);
        }
        IStatisticsService service = statisticsService();
        if (service != null) {
            service.logEventWithMap(eventName, eventValue, params);
        }
    }

    public void onEventWithParams(String eventName, String eventValue, HashMap<String, String> params) {
        onEvent(eventName, eventValue, params);
    }

    public void reportEvent(String eventName, String eventValue, HashMap<String, String> params) {
        onEvent(eventName, eventValue, params);
    }

    public void reportEventLog(String eventName, String eventValue, HashMap<String, String> params) {
        onEvent(eventName, eventValue, params);
    }

    public void logEventWithMap(String eventName, String eventValue, HashMap<String, String> params) {
        onEvent(eventName, eventValue, params);
    }

    /**
     * The service is looked up on each event rather than kept, so a service bound after startup
     * still gets events. While none is bound, the service step is skipped.
     */
    private IStatisticsService statisticsService() {
        return ServiceLocator.INSTANCE.getService(IStatisticsService.class);
    }
}
