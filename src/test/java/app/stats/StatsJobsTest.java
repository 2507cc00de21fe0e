/*
 * Covers three statistics jobs under Robolectric. The event test runs a reporter and reads the
 * lines logged under the "HiidoSDK" tag through ShadowLog. The crash test installs a
 * SecurityManager that records and blocks System.exit, crashes a thread, and then checks the crash
 * file under MLog's log path and a scheduled restart alarm. The stall test starts
 * LooperMonitorUtil on a real HandlerThread and fakes 120 ms of elapsed time inside one message.
 */
package app.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Log;

import app.service.ServiceLocator;
import com.bi.basesdk.hiido.IHiidoStatisticCore;
import com.yy.mobile.stuckminor.LooperMonitorUtil;
import com.yy.mobile.stuckminor.base.IMsgListener;
import com.yy.mobile.stuckminor.base.MsgInfo;
import com.yy.mobile.util.log.MLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

/** STAT-2 (Hiido statistics), STAT-4 (local crash log and restart), STAT-6 (main looper stalls). */
@RunWith(RobolectricTestRunner.class)
public class StatsJobsTest {

  /**
   * Messages logged under the tag, in order; each sent event adds one line, so list sizes and
   * indexes follow the number of sends.
   */
  private static List<String> hiidoLines() {
    return ShadowLog.getLogsForTag("HiidoSDK").stream().map(l -> l.msg).collect(Collectors.toList());
  }

  @Test
  public void stat2_hiidoEventsAreSentWithTheirProperties() {
    HiidoStatsReporter reporter = new HiidoStatsReporter();
    // These fields become properties key1=3 and key2=tab of event id 20609 with label 0003, which
    // is the first logged line.
    reporter.intValue = 3;
    reporter.stringValue = "tab";
    reporter.run();
    assertTrue(hiidoLines().toString(), hiidoLines().get(0).contains("id=20609 label=0003"));
    assertTrue(hiidoLines().get(0).contains("key1=3"));
    assertTrue(hiidoLines().get(0).contains("key2=tab"));

    // Entries with no key or no value are dropped; with none left nothing is sent.
    HashMap<String, Object> empty = new HashMap<>();
    empty.put("", "x");
    empty.put("k", null);
    // Both entries are dropped, one for its empty key and one for its null value, so nothing is
    // sent and the line count stays at 1.
    ServiceLocator.INSTANCE.getService(IHiidoStatisticCore.class).sendEventStatistic(1L, "14110", "0001", empty);
    assertEquals(1, hiidoLines().size());

    // Numbers go as doubles.
    HashMap<String, Object> props = new HashMap<>();
    props.put("n", 2);
    ServiceLocator.INSTANCE.getService(IHiidoStatisticCore.class).sendEventStatistic(1L, "14110", "0002", props);
    // The integer 2 is logged as 2.0 on the second line.
    assertTrue(hiidoLines().get(1).contains("n=2.0"));
  }

  @Test
  public void stat4_uncaughtExceptionIsLoggedAndTheAppRestarts() throws Exception {
    // Saved so the finally block can restore it; otherwise later tests would keep the
    // exit-blocking manager.
    SecurityManager before = System.getSecurityManager();
    List<Integer> exits = new ArrayList<>();
    System.setSecurityManager(new SecurityManager() {
      // An empty checkPermission allows every other operation, including setting the manager back.
      @Override public void checkPermission(Permission perm) {}
      @Override public void checkExit(int status) {
        exits.add(status);
        // Throwing stops the exit so the test JVM survives; the recorded status must be 0.
        throw new SecurityException("exit blocked in test");
      }
    });
    try {
      Thread t = new Thread(() -> { throw new IllegalStateException("boom on a test thread"); }, "crasher");
      t.start();
      // The uncaught-exception handler runs on the crashing thread, so after join the crash file
      // and the alarm already exist.
      t.join();
    } finally {
      System.setSecurityManager(before);
    }

    assertEquals(List.of(0), exits);
    File crashFile = new File(MLog.getLogPath(), "uncaught_exception.txt");
    String text = new String(Files.readAllBytes(crashFile.toPath()), StandardCharsets.UTF_8);
    assertTrue(text.contains("java.lang.IllegalStateException: boom on a test thread"));

    AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    // Any scheduled alarm counts as the restart; neither its time nor its intent is checked.
    ShadowAlarmManager.ScheduledAlarm restart = shadowOf(alarms).getNextScheduledAlarm();
    assertNotNull(restart);
  }

  @Test
  public void stat6_slowLooperMessageIsReported() throws Exception {
    // Robolectric's main looper runs messages without the looper's message logging, so the
    // monitor is started (as the Application does on the main thread) on a looper thread that
    // loops for real.
    List<MsgInfo> slow = new ArrayList<>();
    List<Long> quick = new ArrayList<>();
    IMsgListener listener = new IMsgListener() {
      @Override public void onMsgFinished(MsgInfo msgInfo) { slow.add(msgInfo); }
      @Override public void onMsgFinished(long consumeRealTime) { quick.add(consumeRealTime); }
    };
    HandlerThread thread = new HandlerThread("watched");
    thread.start();
    Handler handler = new Handler(thread.getLooper());
    CountDownLatch done = new CountDownLatch(1);
    handler.post(() -> LooperMonitorUtil.start(RuntimeEnvironment.getApplication(), null, listener));
    // Advancing the shadow clock by 120 ms inside one message makes that message look 120 ms long
    // to the monitor.
    handler.post(() -> ShadowSystemClock.advanceBy(Duration.ofMillis(120)));
    // Counting down in a later message guarantees that the timed message has finished before the
    // test reads the results.
    handler.post(done::countDown);
    assertTrue(done.await(5, TimeUnit.SECONDS));
    // quitSafely lets the queued messages run, and join makes sure every listener call has
    // completed before the lists are read.
    thread.quitSafely();
    thread.join();

    // Only the 120 ms message reaches the slow-message listener; the quick list is not checked.
    assertEquals(1, slow.size());
    assertTrue(slow.get(0).mConsumeRealTime >= 120);
  }
}
