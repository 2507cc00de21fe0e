package app.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import com.bi.utils.PermissionUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class Util12PermissionTest {

  private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
  private static final int DENIED = PackageManager.PERMISSION_DENIED;

  static class Answers implements PermissionCallback {
    final List<String> calls = new ArrayList<>();

    @Override public void onGranted() { calls.add("granted"); }

    @Override public void onDenied() { calls.add("denied"); }
  }

  /** UTIL-12: a permission asked through RequestPermissionHelper, granted by the user. */
  @Test
  public void util12_requestPermissionHelperGrantedAndAlreadyHeld() {
    AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    RequestPermissionHelper helper = new RequestPermissionHelper(activity);
    Answers answers = new Answers();

    helper.requestPermissionsWithCallback(answers, Manifest.permission.CAMERA);
    ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
    assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));
    assertTrue(answers.calls.isEmpty());

    shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    helper.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {GRANTED});
    // A second result for the same request is not answered again.
    helper.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {GRANTED});
    assertEquals(Arrays.asList("granted"), answers.calls);

    // Held already: answered at once, no prompt.
    Answers again = new Answers();
    helper.requestPermissionsWithCallback(again, Manifest.permission.CAMERA);
    assertEquals(Arrays.asList("granted"), again.calls);
  }

  /** A refusal without rationale offers the settings page: cancel denies, returning from settings re-checks. */
  @Test
  public void deniedPermissionGoesThroughTheSettingsDialog() {
    AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    RequestPermissionHelper helper = new RequestPermissionHelper(activity);

    Answers cancelled = new Answers();
    helper.requestPermissionsWithCallback(cancelled, Manifest.permission.RECORD_AUDIO);
    ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
    helper.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {DENIED});
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(Arrays.asList("denied"), cancelled.calls);

    Answers viaSettings = new Answers();
    helper.requestPermissionsWithCallback(viaSettings, Manifest.permission.RECORD_AUDIO);
    asked = shadowOf(activity).getLastRequestedPermission();
    helper.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {DENIED});
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
    assertEquals("package:com.ai.fly", settings.intent.getData().toString());

    shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    helper.onActivityResult(settings.requestCode, 0, null);
    assertEquals(Arrays.asList("granted"), viaSettings.calls);
  }

  /** PermissionUtils asks from its own screen and reports what was granted and what was refused. */
  @Test
  public void permissionUtilsReportsGrantedAndDenied() {
    Application app = RuntimeEnvironment.getApplication();
    List<String> result = new ArrayList<>();
    PermissionUtils.OnPermissionListener listener = new PermissionUtils.OnPermissionListener() {
      @Override public void onPermissionGranted(List<String> granted) { result.add("granted " + granted); }

      @Override public void onPermissionDenied(List<String> granted, List<String> denied) {
        result.add("denied " + granted + " " + denied);
      }
    };

    PermissionUtils.create(true, Manifest.permission.CAMERA, Manifest.permission.READ_CONTACTS).setCallback(listener).request();
    Intent started = shadowOf(app).getNextStartedActivity();
    assertNotNull(started);
    PermissionUtils.PermissionActivity prompt =
        Robolectric.buildActivity(PermissionUtils.PermissionActivity.class, started).setup().get();
    ShadowActivity.PermissionsRequest asked = shadowOf(prompt).getLastRequestedPermission();
    prompt.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {GRANTED, DENIED});
    assertEquals(Arrays.asList("denied [android.permission.CAMERA] [android.permission.READ_CONTACTS]"), result);
    assertTrue(prompt.isFinishing());

    // Already held: no prompt, answered at once.
    result.clear();
    while (shadowOf(app).getNextStartedActivity() != null) {
      // the system prompt's own intent
    }
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    PermissionUtils.create(true, Manifest.permission.CAMERA).setCallback(listener).request();
    assertNull(shadowOf(app).getNextStartedActivity());
    assertEquals(Arrays.asList("granted [android.permission.CAMERA]"), result);
    assertTrue(PermissionUtils.hasPermissions(Manifest.permission.CAMERA));
  }
}
