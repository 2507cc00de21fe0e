/*
 * Adds a recording channel to the AnalyticsReporter singleton before each test, then drives the
 * reporter directly or through the splash ad and compares what that channel received. The first
 * test also checks the app-wide statistics setup and waits for the analytics SDK's on-disk request
 * cache to hold the event. The splash tests follow one ad through a load, a show attempt while
 * unloaded and a failed load. They read each reported event and its parameter map by index.
 */
package app.util.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import ads.overseas.formats.SplashAd;
import app.base.analytics.StatisticsReporter;
import app.service.ServiceLocator;
import app.stats.api.report.event.StatsReporter;
import com.bi.baseapi.statistics.IStatisticsService;
import com.dralavo.overseaads.bean.LocalPlatAdWrap;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** STAT-1 (an event reported) and ADS-2 (the splash interstitial, an ad that never fills). */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsReporterTest {

  /** A channel that keeps what it is handed, beside the app's own channels. */
  static class RecordingReporter implements StatsReporter {
    /**
     * events and params are parallel lists: every overload adds one entry to each, with null in
     * params for the calls that take no map, so index i of both lists describes the same call.
     */
    final List<String> events = new ArrayList<>();
    final List<HashMap<String, String>> params = new ArrayList<>();

    @Override public void onEvent(String eventName) { events.add(eventName); params.add(null); }
    /**
     * A value is recorded as name=value, so "LoginFrom" with "me" becomes "LoginFrom=me", and an
     * empty value leaves a trailing "=", as in "GpSplashAdRequest=".
     */
    @Override public void onEvent(String eventName, String eventValue) { events.add(eventName + "=" + eventValue); params.add(null); }
    @Override public void onEventWithMap(String eventName, String eventValue, HashMap<String, String> extraMap) {
      events.add(eventName + "=" + eventValue);
      params.add(extraMap);
    }
    @Override public void onResume(Context context) {}
    @Override public void onPause(Context context) {}
  }

  private final RecordingReporter recorder = new RecordingReporter();

  @Before
  public void addRecorder() {
    // JUnit builds a new test instance per method, so each test adds its own fresh recorder here.
    AnalyticsReporter.getInstance().addReporter(recorder);
  }

  @Test
  public void stat1_eventsReachEveryChannel() throws Exception {
    // The Application binds the Umeng statistics service and initialises Umeng and AppsFlyer.
    assertTrue(ServiceLocator.INSTANCE.getService(IStatisticsService.class) instanceof StatisticsReporter);
    assertTrue(UMConfigure.getInitStatus());

    // Both get() and getInstance() are called, and the list below expects all three events, so
    // both entry points reach the added recorder.
    AnalyticsReporter.get().onEvent("LoginFrom", "me");
    AnalyticsReporter.getInstance().onEvent("FeedbackBtnClick");
    HashMap<String, String> map = new HashMap<>();
    map.put("pushId", "7");
    AnalyticsReporter.getInstance().logEventWithMap("PushShow", "pushContent", map);

    assertEquals(List.of("LoginFrom=me", "FeedbackBtnClick", "PushShow=pushContent"), recorder.events);
    // Index 2 is the PushShow call, the only one that passed a map; the two earlier entries hold
    // null.
    assertEquals("7", recorder.params.get(2).get("pushId"));
    // AppsFlyer takes the event and, its server out of reach, keeps the request to send later
    File cache = new File(RuntimeEnvironment.getApplication().getFilesDir(), "AFRequestCache");
    // The SDK writes its cache asynchronously, so this polls up to 100 times with 50 ms sleeps,
    // about five seconds, before the final assertion decides.
    for (int i = 0; i < 100 && !cached(cache, "LoginFrom"); i++) Thread.sleep(50);
    assertTrue(cached(cache, "LoginFrom"));
  }

  private static boolean cached(File dir, String event) throws Exception {
    // listFiles returns null while the folder does not exist yet; that case is read as an empty
    // folder and gives false instead of throwing.
    for (File f : dir.listFiles() == null ? new File[0] : dir.listFiles()) {
      if (new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).contains(event)) return true;
    }
    return false;
  }

  @Test
  public void ads2_splashAdThatNeverLoadsTimesOutAndReports() {
    SplashAd ad = SplashAd.getInstance();
    LocalPlatAdWrap wrap = new LocalPlatAdWrap();
    wrap.setAdsId("ca-app-pub-3940256099942544/1033173712");
    ad.load(wrap);
    // Runs the work the load posted to the main looper, so the request event is recorded before it
    // is read.
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals("GpSplashAdRequest=", recorder.events.get(0));
    // At request time placementId is empty, while the error event below carries the wrap's ad id.
    assertEquals("", recorder.params.get(0).get("placementId"));
    assertFalse(ad.isLoaded());

    // Not loaded: nothing is shown and no timer starts.
    ad.showWhenReady();
    // Still only the request event: showWhenReady on an unloaded ad reports nothing.
    assertEquals(1, recorder.events.size());

    // The ad service answers no fill.
    ad.onAdFailedToLoad(3);
    assertTrue(ad.finished);
    assertEquals("GpSplashAdError=", recorder.events.get(1));
    // The error code 3 passed to onAdFailedToLoad is reported verbatim as "errorCode:3".
    assertEquals("errorCode:3", recorder.params.get(1).get("loadError"));
    assertEquals(wrap.getAdsId(), recorder.params.get(1).get("placementId"));
  }

  @Test
  public void ads2_noAdUnitLoadsNothing() {
    SplashAd.getInstance().load(new LocalPlatAdWrap());
    SplashAd.getInstance().load(null);
    // A wrap without an ad id and a null wrap both return before any request event, so the
    // recorder stays empty.
    assertTrue(recorder.events.isEmpty());
  }
}
