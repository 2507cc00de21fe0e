/*
 * Checks that PackageUtils reports a package as installed only once Robolectric's package manager
 * knows one of its activities, and that launchPackage starts an activity only when the package
 * exposes a MAIN plus LAUNCHER intent filter. Each test registers components through
 * ShadowPackageManager. It then reads the outcome from the application's shadow, whose queue of
 * started activities shows whether a launch happened.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class PackageUtilsTest {

  /** UTIL-8: open another installed app. */
  @Test
  public void util8_launchesAnInstalledApp() {
    Application app = RuntimeEnvironment.getApplication();
    ComponentName main = new ComponentName("com.whatsapp", "com.whatsapp.Main");
    // Before anything is registered the package is unknown, so the later true can only come from
    // the registration below.
    assertFalse(PackageUtils.isPackageInstalled(app, main.getPackageName(), 0));

    ShadowPackageManager pm = shadowOf(app.getPackageManager());
    pm.addActivityIfNotPresent(main);
    IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
    launcher.addCategory(Intent.CATEGORY_LAUNCHER);
    // The second test leaves out this MAIN plus LAUNCHER filter and nothing is started, so the
    // filter is what makes the package launchable.
    pm.addIntentFilterForActivity(main, launcher);

    assertTrue(PackageUtils.isPackageInstalled(app, main.getPackageName(), 0));
    PackageUtils.launchPackage(app, main.getPackageName());
    assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
  }

  /** An installed app without a launcher activity is not started, and the call does not throw. */
  @Test
  public void util8_anAppWithoutALauncherIsNotStarted() {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.whatsapp", "com.whatsapp.Main"));
    assertTrue(PackageUtils.isPackageInstalled(app, "com.whatsapp", 0));
    PackageUtils.launchPackage(app, "com.whatsapp");
    // Null means launchPackage returned without starting anything; an exception from it would
    // instead fail the test.
    assertNull(shadowOf(app).getNextStartedActivity());
  }
}
