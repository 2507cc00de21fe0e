package app.crash2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.service.ServiceLocator;
import app.util3.AppContext;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import log.util.KLog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.athena.crash.api.ICrashCallback;
import tv.athena.klog.api.ILogService;
import tv.athena.klog.impl.KLogService;

@RunWith(RobolectricTestRunner.class)
public class CrashServiceTest {

  private Thread.UncaughtExceptionHandler saved;

  @Before
  public void setUp() {
    saved = Thread.getDefaultUncaughtExceptionHandler();
    AppContext.get(RuntimeEnvironment.getApplication());
    // An ANR report from an earlier test of the same sandbox may have left its file list behind.
    com.yy.sdk.crashreport.CrashReport.setUserLogList(null);
  }

  @After
  public void tearDown() {
    Thread.setDefaultUncaughtExceptionHandler(saved);
    CrashCallbackAdapter.INSTANCE.setCallback(null);
  }

  /** STAT-3: an uncaught exception gives a crash report with the newest log files, through the callbacks. */
  @Test
  public void stat3_crashReportAttachesNewestLogFiles() throws IOException {
    Application app = RuntimeEnvironment.getApplication();
    KLogService logService = new KLogService();
    ServiceLocator.INSTANCE.register(ILogService.class, c -> logService);
    logService.init();
    logService.config().singleLogMaxSize(200).logCacheMaxSize(100_000).apply();
    for (int i = 0; i < 20; i++) {
      KLog.info("Crash", "filler line %02d of the log", i);
    }
    KLog.info("Crash", "last line before the crash");
    assertTrue(logService.logFiles().length > 5);

    List<String> events = new ArrayList<>();
    String[] crashFile = new String[1];
    CrashCallbackAdapter.INSTANCE.setCallback(new ICrashCallback() {
      @Override
      public void preCrashCallback(boolean isRootNode, String crashId, String file, String stack) {
        if (!isAnr(file)) {
          events.add("pre");
          crashFile[0] = file;
        }
      }

      @Override
      public void crashCallback(String type, boolean isRootNode, String crashId, String file, String stack) {
        if (!isAnr(file)) {
          events.add("crash " + type);
        }
      }

      @Override
      public void afterCrashCallback(String type, boolean isRootNode, String crashId, String file, String stack) {
        if (!isAnr(file)) {
          events.add("after " + type);
        }
      }
    });
    List<Object> handedOn = new ArrayList<>();
    Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));

    CrashService crashService = new CrashService();
    crashService.init("app-id", "imei-1");
    Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
    crashService.init("app-id", "imei-1");
    assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());

    Thread thread = new Thread("worker");
    RuntimeException boom = new RuntimeException("boom");
    handler.uncaughtException(thread, boom);

    assertEquals(Arrays.asList("pre", "crash JAVA", "after JAVA"), events);
    assertEquals(Arrays.asList(boom), handedOn);
    assertNotNull(crashFile[0]);
    assertTrue(crashFile[0].startsWith(new File(app.getFilesDir(), "crashreport").getPath()));
    String report = new String(Files.readAllBytes(new File(crashFile[0]).toPath()), StandardCharsets.UTF_8);
    assertTrue(report.contains("appId: app-id\nguid: imei-1\n"));
    assertTrue(report.contains("thread: worker\n"));
    assertTrue(report.contains("java.lang.RuntimeException: boom\n\tat app.crash2.CrashServiceTest"));
    // at most 5 log files, the newest (more files start while the crash is logged: compare after)
    assertTrue(report.contains("--- log files: 5 ---"));
    List<File> all = Arrays.asList(logService.logFiles());
    Matcher m = Pattern.compile("\n=== (.+) \\(\\d+ bytes\\) ===\n").matcher(report);
    int first = -1;
    for (int i = 0; i < 5; i++) {
      assertTrue(m.find());
      int index = all.indexOf(new File(m.group(1)));
      assertTrue(index >= 0);
      if (first < 0) {
        first = index;
      }
      assertEquals(first + i, index);
    }
    assertFalse(m.find());
    assertTrue(first + 5 < all.size());
    // the newest lines were still buffered when the crash came: the pre-crash flush wrote them
    assertTrue(report.contains("I/Crash: last line before the crash\n"));
    assertFalse(CrashTimeStore.INSTANCE.loadTimes().isEmpty());
  }

  /** Crash times older than the window are dropped when a crash is recorded; one exactly at it is kept. */
  @Test
  public void crashTimesKeepOnlyTheWindow() {
    long now = System.currentTimeMillis();
    List<Long> times = new ArrayList<>(Arrays.asList(now - 150_001L, now - 150_000L, now - 1_000L));
    CrashTimeLimiter.INSTANCE.removeOlderThan(times, now, 150_000L);
    assertEquals(Arrays.asList(now - 150_000L, now - 1_000L), times);

    CrashTimeStore.INSTANCE.saveTimes(Arrays.asList(now - 200_000L, now - 100_000L));
    CrashTimeLimiter.INSTANCE.recordCrashTime();
    List<Long> stored = CrashTimeStore.INSTANCE.loadTimes();
    assertFalse(stored.contains(now - 200_000L));
    assertTrue(stored.contains(now - 100_000L));
    assertTrue(stored.get(stored.size() - 1) >= now);
  }

  /** The ANR watchdog reports too whenever a test leaves the main looper unserved for 5 s. */
  private static boolean isAnr(String file) {
    return new File(file).getName().startsWith("anr_");
  }
}
