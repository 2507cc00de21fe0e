/*
 * Starts the program under Robolectric as a launcher would. Host.prepare sets up the device, and
 * the package's launch intent names the first activity, which is taken to resumed and visible. The
 * main looper is then advanced past the start screen's wait to see which activity it starts next.
 * Each activity reached is described on stdout by its class and visible texts, with a PNG
 * screenshot under target/. A BackendServer started once for the class and named in vfly.backend
 * serves the program's requests, and the finally block stops it.
 */
package com.ai.fly;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.service.ServiceLocator;
import app.util3.AppContext;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import replacement.backend.BackendServer;
import tv.athena.crash.api.ICrashService;
import tv.athena.klog.api.ILogService;

/**
 * The start command of the README (mvn -B test -Dtest=Start): Robolectric starts the program as
 * Android does, with its Application and then its launcher activity, against the replacement
 * server, and this says what it did and writes a screenshot of each screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

  private static BackendServer server;

  /** The replacement server runs before the program starts, as its servers would. */
  @BeforeClass
  public static void serverUp() throws Exception {
    server = BackendServer.start();
    System.setProperty("vfly.backend", server.url());
  }

  @Test
  public void start() throws Exception {
    // Runs first, so the manifest's content providers exist before the steps below read services.
    Host.prepare();
    try {
      System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName()
          + " in process " + AppContext.processName);
      ILogService log = ServiceLocator.INSTANCE.getService(ILogService.class);
      System.out.println("Log service: " + log.getClass().getName() + ", writing to " + log.logDir());
      System.out.println("Crash service: " + ServiceLocator.INSTANCE.getService(ICrashService.class).getClass().getName());
      System.out.println("Backend: " + server.url());

      // The first activity is taken from the package manager's launch intent rather than a fixed
      // class, so the test follows the manifest.
      Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
          .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
      Activity start = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
          .asSubclass(Activity.class), launch).create().start().resume().visible().get();
      show(start, "start");
      // the start screen waits for the splash ad at most SPLASH_WAIT_MS
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StartActivity.SPLASH_WAIT_MS + 200));
      // Only the first activity the start screen started is followed; if there is none, the test
      // reports whether the start screen is finishing.
      Intent next = shadowOf(start).getNextStartedActivity();
      if (next == null) {
        System.out.println("The launcher opened nothing (finishing: " + start.isFinishing() + ")");
      } else {
        // setup() takes the next activity through create, start, resume and visible.
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
            .asSubclass(Activity.class), next).setup().get();
        show(main, "main");
      }
      // Five more seconds of looper time let work scheduled after start run before the log is
      // flushed.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
      System.out.println("Delayed init ran 5 s after start");
      // flush writes buffered log lines out before the test ends.
      log.flush();
    } finally {
      // The server is stopped even when a step above throws.
      server.stop();
    }
  }

  private static void show(Activity activity, String name) throws Exception {
    System.out.println("Activity: " + activity.getClass().getName());
    View root = activity.getWindow().getDecorView();
    StringBuilder texts = new StringBuilder();
    collectTexts(root, texts);
    System.out.println("Texts shown: " + texts);
    // The bitmap takes the decor view's size, and NATIVE graphics mode makes draw produce real
    // pixels. A view never laid out has size 0, and createBitmap throws for that size.
    Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(shot));
    // The path is relative to the working directory, so target/ must exist or the stream fails to
    // open.
    File file = new File("target/start-" + name + ".png");
    try (OutputStream out = new FileOutputStream(file)) {
      shot.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screenshot: " + file.getAbsolutePath() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
  }

  private static void collectTexts(View view, StringBuilder texts) {
    // A view that is not VISIBLE is skipped together with its whole subtree.
    if (view.getVisibility() != View.VISIBLE) return;
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      // Non-empty texts are joined with " | " in depth-first order.
      texts.append(texts.length() == 0 ? "" : " | ").append(((TextView) view).getText());
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }
  }
}
