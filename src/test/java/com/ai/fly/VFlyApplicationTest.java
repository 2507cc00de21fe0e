/*
 * Checks what the application does as its process starts under Robolectric. The shared app context
 * keeps the application and its package and process names, and the repository layer holds the same
 * application. The located log service has written its startup line to its newest file, and the
 * crash service reports itself initialized. The main looper is then driven to show that one task
 * is scheduled five seconds out on the main process. Finally onCreate is run again under another
 * process name to show that nothing is left scheduled for later there.
 */
package com.ai.fly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import app.crash2.CrashService;
import app.service.ServiceLocator;
import app.util3.AppContext;
import e.o.a.repository.RepositoryManager;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import tv.athena.crash.api.ICrashService;
import tv.athena.klog.api.ILogService;
import tv.athena.klog.impl.KLogService;

@RunWith(RobolectricTestRunner.class)
public class VFlyApplicationTest {

  /** SHELL-1: the app process starts: runtime info, log and crash services, the delayed init on the main process only. */
  @Test
  public void shell1_startsTheAppProcess() throws Exception {
    // RuntimeEnvironment.getApplication() answers the application Robolectric built from the
    // manifest, so this cast holds only while the manifest names VFlyApplication.
    VFlyApplication app = (VFlyApplication) RuntimeEnvironment.getApplication();
    assertSame(app, AppContext.getContext());
    // On the main process both names are the package name; processName is a static field that the
    // last part of the test overwrites.
    assertEquals("com.ai.fly", AppContext.packageName);
    assertEquals("com.ai.fly", AppContext.processName);
    assertSame(app, RepositoryManager.getApplication());

    ILogService log = ServiceLocator.INSTANCE.getService(ILogService.class);
    assertTrue(log instanceof KLogService);
    // Flushing first puts the buffered startup line on disk before the file is read; logFiles()[0]
    // is taken as the newest file.
    log.flush();
    File newest = log.logFiles()[0];
    assertTrue(new String(Files.readAllBytes(newest.toPath()), StandardCharsets.UTF_8).contains("log init finished"));
    assertTrue(((CrashService) ServiceLocator.INSTANCE.getService(ICrashService.class)).getInitialized());

    // The crash reporter's ANR watchdog posts to the main looper for now; only later tasks count here.
    ShadowLooper main = shadowOf(Looper.getMainLooper());
    // The first idle runs every task already due, including the crash reporter's watchdog tick.
    main.idle();
    // If the watchdog posted another tick due now, a second idle runs it, so the next scheduled
    // time measured is a later task.
    if (main.getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis()) {
      main.idle(); // a tick it posted meanwhile
    }
    // The remaining task lies exactly 5 s past the current uptime: with uptime 1000 ms, its time
    // is 6000 ms.
    assertEquals(Duration.ofSeconds(5), main.getNextScheduledTaskTime().minus(Duration.ofMillis(SystemClock.uptimeMillis())));
    main.idleFor(Duration.ofSeconds(5));
    // After 5 s pass the delayed task has run, and no task is scheduled beyond now.
    assertTrue(main.getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis());

    // Under this non-main process name onCreate must not post the delayed init.
    AppContext.processName = "com.ai.fly:athena_async_multiDex_load";
    try {
      app.onCreate();
      assertTrue(main.getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis());
    } finally {
      AppContext.processName = "com.ai.fly";
    }
  }
}
