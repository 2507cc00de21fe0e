package com.ai.fly;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.service.ServiceLocator;
import app.util3.AppContext;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import tv.athena.crash.api.ICrashService;
import tv.athena.klog.api.ILogService;

/**
 * The start command of the README (mvn -B test -Dtest=Start): Robolectric starts the program as
 * Android does, with its Application, and this says what it did.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

  @Test
  public void start() {
    System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName()
        + " in process " + AppContext.processName);
    ILogService log = ServiceLocator.INSTANCE.getService(ILogService.class);
    System.out.println("Log service: " + log.getClass().getName() + ", writing to " + log.logDir());
    System.out.println("Crash service: " + ServiceLocator.INSTANCE.getService(ICrashService.class).getClass().getName());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    System.out.println("Delayed init ran 5 s after start");
    log.flush();
  }
}
