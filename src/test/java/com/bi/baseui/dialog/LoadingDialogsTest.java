/*
 * Shows and hides the base UI's loading dialogs inside a bare AppCompatActivity under Robolectric.
 * Dialog fragments are shown and dismissed through fragment transactions, so each step idles the
 * main looper before checking. One test follows BaseFragment's single reusable loading dialog
 * through show, hide and show again. The other builds a progress dialog, updates its text and
 * progress, and checks that full progress removes it.
 */
package com.bi.baseui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import com.bi.baseui.basecomponent.BaseFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogsTest {

  /**
   * A fresh, fully set-up activity that hosts the fragments under test.
   */
  private static AppCompatActivity activity() {
    return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
  }

  /** BaseFragment keeps one loading dialog: shown, closed by hideLoading, shown again. */
  @Test
  public void baseFragmentShowsAndHidesItsLoadingDialog() {
    AppCompatActivity activity = activity();
    BaseFragment fragment = new BaseFragment();
    // commitNow adds the fragment synchronously, so it is attached before showLoading is called.
    activity.getSupportFragmentManager().beginTransaction().add(fragment, "page").commitNow();

    fragment.showLoading(false);
    ShadowLooper.idleMainLooper();
    LoadingDialog dialog = fragment.loadingDialog;
    assertTrue(dialog.getDialog().isShowing());
    fragment.hideLoading();
    ShadowLooper.idleMainLooper();
    // After hiding, the dialog fragment is no longer added, not merely invisible.
    assertFalse(dialog.isAdded());

    // Shown again later: the same dialog comes back.
    fragment.showBlockingLoading();
    ShadowLooper.idleMainLooper();
    // The very same instance must come back: the fragment keeps its dialog after hiding and reuses
    // it.
    assertEquals(dialog, fragment.loadingDialog);
    assertTrue(dialog.getDialog().isShowing());
  }

  /** The progress dialog shows its text and progress and closes itself at 100 %. */
  @Test
  public void progressLoadingDialogClosesWhenDone() {
    AppCompatActivity activity = activity();
    ProgressLoadingDialog dialog = new ProgressLoadingDialog.Builder().text("Exporting").build();
    dialog.showLoading(activity, null);
    ShadowLooper.idleMainLooper();
    FragmentManager fm = activity.getSupportFragmentManager();
    // The dialog is looked up by its fragment tag in the activity's fragment manager.
    assertNotNull(fm.findFragmentByTag("common_progress_loading"));
    assertEquals("Exporting", ((TextView) dialog.getView().findViewById(com.bi.baseui.R.id.content)).getText().toString());
    assertEquals(View.VISIBLE, dialog.progressBar.getVisibility());

    // Progress is a fraction from 0 to 1. Here 0.42 must show as 42 on the bar, so the bar runs
    // from 0 to 100.
    dialog.setProgress(0.42f);
    // Checked without idling, so setProgress must update the bar synchronously.
    assertEquals(42, dialog.progressBar.getProgress());
    dialog.setContent("Almost");
    assertEquals("Almost", dialog.contentText.getText().toString());

    // A value of 1 means done: the dialog dismisses itself, and the removal takes effect once the
    // looper is idled.
    dialog.setProgress(1f);
    ShadowLooper.idleMainLooper();
    assertNull(fm.findFragmentByTag("common_progress_loading"));
  }
}
