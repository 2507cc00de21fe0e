/*
 * Tests KLogService writing log files into a temporary folder. setUp checks that, with no
 * directory set, logDir falls back to "logs" under the app's files dir, then points it at the
 * TemporaryFolder. tearDown flushes and detaches the util logger so the next test starts clean.
 * The first test writes through KLog and LoggerHolder, flushes and reads the files back; the
 * second creates files with chosen modification times to check how logFiles filters and orders
 * them.
 */
package tv.athena.klog.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.base.util.log.LoggerHolder;
import app.log.AndroidLogger;
import app.util3.AppContext;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import log.util.KLog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KLogServiceTest {

  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private Application app;
  private KLogService service;

  @Before
  public void setUp() {
    app = RuntimeEnvironment.getApplication();
    AppContext.get(app);
    service = new KLogService();
    // Passing null clears any configured directory so the default location can be checked.
    service.config().logDir(null);
    assertEquals(new File(app.getFilesDir(), "logs").getAbsolutePath(), service.logDir());
    service.config().logDir(tmp.getRoot().getPath());
  }

  @After
  public void tearDown() {
    service.flush();
    LoggerHolder.logger.setLogger(null);
  }

  /** STAT-5: lines go to files under the log dir (the app's files dir unless set), filtered by level; files roll and the oldest go. */
  @Test
  public void stat5_writesFilteredLinesAndRollsFiles() throws IOException {
    // Under the level init sets up, debug lines are dropped and info lines kept, as the assertions
    // below show.
    service.init();

    KLog.debug("T", "dropped %d", 1);
    KLog.info("T", "kept %d", 2);
    // Routing LoggerHolder through AndroidLogger makes util-log lines land in the same file,
    // tagged "U".
    LoggerHolder.logger.setLogger(new AndroidLogger());
    LoggerHolder.logger.i("U", "util %s=%d", "n", 3);
    KLog.errorWithCause("T", "failed", new IllegalStateException("bad state"));
    service.flush();
    File[] files = service.logFiles();
    assertEquals(1, files.length);
    String text = read(files[0]);
    assertFalse(text.contains("dropped"));
    // Each line starts with a millisecond timestamp, then the level letter and tag, e.g. "... I/T:
    // kept 2".
    assertTrue(text.matches("(?s)\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} I/T: kept 2\n.*"));
    assertTrue(text.contains(" I/U: util n=3\n"));
    assertTrue(text.contains(" E/T: failed\njava.lang.IllegalStateException: bad state"));

    // Caps each file at 1000 bytes and all files at 3000 bytes, and lowers the level to debug so
    // the 200 lines below are written.
    service.config().singleLogMaxSize(1000).logCacheMaxSize(3000).logLevel(log.util.LogLevel.INSTANCE.getDebug()).apply();
    for (int i = 0; i < 200; i++) {
      KLog.debug("T", "line %03d of the rolling test", i);
    }
    service.flush();
    files = service.logFiles();
    long total = 0;
    for (File f : files) {
      assertTrue(f.getName() + " " + f.length(), f.length() <= 1000);
      total += f.length();
    }
    assertTrue(files.length >= 2);
    assertTrue("total " + total, total <= 3000);
    assertTrue(read(files[0]).endsWith("D/T: line 199 of the rolling test\n"));
    for (File f : files) {
      assertFalse(read(f).contains("kept 2"));
    }
  }

  /** logFiles lists only .txt and .zip files of the log dir, newest first. */
  @Test
  public void logFilesAreNewestFirst() throws IOException {
    File dir = new File(service.logDir());
    assertEquals(0, service.logFiles().length);
    File old = touch(dir, "KLog_a.txt", 1_000_000L);
    File zip = touch(dir, "logs.zip", 3_000_000L);
    File newest = touch(dir, "KLog_b.txt", 4_000_000L);
    File mid = touch(dir, "KLog_c.txt", 2_000_000L);
    touch(dir, "other.log", 5_000_000L);
    // Ordered by modification time, newest first, with zip files included: 4,000,000, then the zip
    // at 3,000,000, then 2,000,000 and 1,000,000. other.log is left out even though its time is
    // the newest.
    assertArrayEquals(new File[] {newest, zip, mid, old}, service.logFiles());
  }

  private static File touch(File dir, String name, long time) throws IOException {
    dir.mkdirs();
    File f = new File(dir, name);
    Files.write(f.toPath(), name.getBytes(StandardCharsets.UTF_8));
    // Asserting the return value makes sure the times actually took effect, since the expected
    // order depends on them.
    assertTrue(f.setLastModified(time));
    return f;
  }

  private static String read(File f) throws IOException {
    return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
  }
}
