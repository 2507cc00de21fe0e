/*
 * Walks the permission flows from the app's screens. FeedbackActivity's image button starts
 * ResourceSelectorActivity for request 168, and the picker asks for both storage permissions as it
 * starts. It adds selectorFragment only once storage is granted. Tests answer by calling
 * onRequestPermissionsResult directly and idling the main looper, then check the fragment, the
 * settings dialog, a toast or the next started activity. The camera cell goes through
 * PermissionUtils.PermissionActivity instead, which leads either to EffectRecordActivity or to a
 * settings dialog.
 */
package app.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import androidx.appcompat.app.AlertDialog;
import com.ai.fly.Host;
import com.ai.fly.R;
import com.ai.fly.biz.setting.FeedbackActivity;
import com.bi.utils.PermissionUtils;
import com.yy.bi.videoeditor.record.EffectRecordActivity;
import com.yy.bimodule.resourceselector.resource.ResourceSelectorActivity;
import app.resourceselector.ui.ResourceSelectorFragment;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * UTIL-12 from the program's screens: the feedback screen's image button opens the device picker,
 * which asks for storage through RequestPermissionHelper; the picker's camera cell asks for the
 * camera through PermissionUtils.
 */
@RunWith(RobolectricTestRunner.class)
public class Util12PermissionTest {

  /**
   * The order matters: openPicker compares the requested array against this list, and each
   * answer() call gives its results in this order.
   */
  private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
  private static final int GRANTED = PackageManager.PERMISSION_GRANTED;
  private static final int DENIED = PackageManager.PERMISSION_DENIED;

  private Application application;

  @Before
  public void setUp() throws Exception {
    Host.prepare();
    application = RuntimeEnvironment.getApplication();
    // The device's (empty) media store that the picker's grid reads.
    Robolectric.setupContentProvider(app.resourceselector.DeviceMedia.class, "media");
  }

  /** Feedback's image button starts the picker (request 168); the picker asks for storage at once. */
  private ResourceSelectorActivity openPicker() {
    FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
        new Intent(application, FeedbackActivity.class).putExtra("from", 1)).setup().get();
    feedback.findViewById(R.id.image_layout).performClick();
    ShadowActivity.IntentForResult started = shadowOf(feedback).getNextStartedActivityForResult();
    assertEquals(168, started.requestCode);
    ResourceSelectorActivity picker = Robolectric.buildActivity(ResourceSelectorActivity.class, started.intent).setup().get();
    ShadowActivity.PermissionsRequest asked = shadowOf(picker).getLastRequestedPermission();
    assertEquals(Arrays.asList(STORAGE), Arrays.asList(asked.requestedPermissions));
    // Before any answer there is no grid fragment.
    assertNull(picker.selectorFragment);
    return picker;
  }

  /**
   * Replies to the latest recorded request with one result per requested permission; tests that
   * reply GRANTED first grant on the shadow application so the real permission state agrees.
   */
  private static void answer(ResourceSelectorActivity picker, int... results) {
    ShadowActivity.PermissionsRequest asked = shadowOf(picker).getLastRequestedPermission();
    picker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    ShadowLooper.idleMainLooper();
  }

  /** UTIL-12: granted storage opens the picker's grid; held already, no prompt is shown. */
  @Test
  public void util12_storageAskedByThePickerGrantedOpensTheGrid() {
    ResourceSelectorActivity picker = openPicker();
    shadowOf(application).grantPermissions(STORAGE);
    answer(picker, GRANTED, GRANTED);
    assertTrue(picker.selectorFragment.isAdded());

    // A second picker: the helper answers at once.
    ResourceSelectorActivity again = Robolectric.buildActivity(ResourceSelectorActivity.class,
        picker.getIntent()).setup().get();
    assertTrue(again.selectorFragment.isAdded());
  }

  /** UTIL-12: refused without rationale, the settings dialog is offered; cancel closes the picker, a grant in settings opens it. */
  @Test
  public void util12_refusedStorageGoesThroughTheSettingsDialog() {
    ResourceSelectorActivity cancelled = openPicker();
    answer(cancelled, DENIED, DENIED);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    // The negative button finishes the picker, leaves it without a grid and shows the
    // no-permission toast.
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    ShadowLooper.idleMainLooper();
    assertTrue(cancelled.isFinishing());
    assertNull(cancelled.selectorFragment);
    assertEquals(application.getString(com.yy.bimodule.resourceselector.R.string.no_permission_to_access_external_storage),
        ShadowToast.getTextOfLatestToast());

    ResourceSelectorActivity viaSettings = openPicker();
    // One grant out of two still counts as refused, so the settings dialog appears again.
    answer(viaSettings, GRANTED, DENIED);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    ShadowActivity.IntentForResult settings = shadowOf(viaSettings).getNextStartedActivityForResult();
    assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
    // The settings intent opens this app's own details page.
    assertEquals("package:com.ai.fly", settings.intent.getData().toString());
    shadowOf(application).grantPermissions(STORAGE);
    // Back from settings, the picker finds storage granted and adds the grid even though the
    // result code is 0.
    viaSettings.onActivityResult(settings.requestCode, 0, null);
    ShadowLooper.idleMainLooper();
    assertTrue(viaSettings.selectorFragment.isAdded());
  }

  /** UTIL-12: the picker's camera cell asks through PermissionUtils; all granted opens the recorder, a partial grant offers settings. */
  @Test
  public void util12_cameraCellAsksThroughPermissionUtils() {
    ResourceSelectorActivity picker = openPicker();
    shadowOf(application).grantPermissions(STORAGE);
    answer(picker, GRANTED, GRANTED);
    ResourceSelectorFragment grid = picker.selectorFragment;

    ResourceSelectorFragment.openCamera(grid);
    // The permission prompt is read from the shadow application rather than from the picker.
    Intent prompt = shadowOf(application).getNextStartedActivity();
    assertEquals(PermissionUtils.PermissionActivity.class.getName(), prompt.getComponent().getClassName());
    PermissionUtils.PermissionActivity asker = Robolectric.buildActivity(PermissionUtils.PermissionActivity.class, prompt).setup().get();
    ShadowActivity.PermissionsRequest asked = shadowOf(asker).getLastRequestedPermission();
    assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
    // Every requested permission is granted except the first, the camera, which gives a partial
    // grant.
    int[] partly = new int[asked.requestedPermissions.length];
    Arrays.fill(partly, GRANTED);
    partly[0] = DENIED;
    asker.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, partly);
    ShadowLooper.idleMainLooper();
    // On a partial grant the asking activity finishes, and a settings dialog shows the
    // go_permission_setting message.
    assertTrue(asker.isFinishing());
    AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(settings.isShowing());
    assertEquals(application.getString(com.bi.baseui.R.string.go_permission_setting),
        ((android.widget.TextView) settings.findViewById(android.R.id.message)).getText().toString());
    settings.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

    // With camera and audio both held, the next openCamera starts the recorder from the picker for
    // request 100 without prompting.
    shadowOf(application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    ResourceSelectorFragment.openCamera(grid);
    ShadowActivity.IntentForResult recorder = shadowOf(picker).getNextStartedActivityForResult();
    assertEquals(EffectRecordActivity.class.getName(), recorder.intent.getComponent().getClassName());
    assertEquals(100, recorder.requestCode);
  }
}
