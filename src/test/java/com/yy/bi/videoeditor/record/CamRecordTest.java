/*
 * Exercises the effect recorder screen reached through the /MaterialCamera/record route, driven
 * from a host FragmentActivity under Robolectric. Each test builds an open_camera InputBean,
 * navigates with ARouter, and replays the started intent into a real EffectRecordActivity. It then
 * presses the record, switch, delete and back controls, advancing the main looper clock with idle
 * so countdowns and timed takes pass without real waiting. State is read from the fragment's
 * EffectRecordModel, from views, and from the recorder held in the fragment's videoRecord field.
 * The result intent's recode_data extra is checked for returned files. Several tests build
 * handler, listener and observer objects directly around the fragment to drive single steps.
 */
package com.yy.bi.videoeditor.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog2.ConfirmDialog;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bi.baseapi.media.EffectRecordData;
import com.bi.basesdk.pojo.InputBean;
import com.bi.utils.PermissionUtils;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.record.ui.EffectRecordButton;
import com.yy.bi.videoeditor.record.ui.ScaleVideoSurfaceView;
import com.zalsaza.api.videorecord.NewVideoRecord;

import countdown.CountdownFragment;
import countdown.EffectRecordHandler;
import countdown.EffectRecordFragment;
import countdown.EffectRecordModel;
import countdown.FilterApplyRunnable;
import countdown.RecordStateObserver;
import countdown.RestartConfirmListener;
import countdown.ui.RecordSnapshotAdapter;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** CAM-1..5: the effect recorder opened through its route /MaterialCamera/record. */
@RunWith(RobolectricTestRunner.class)
public class CamRecordTest {
    /**
     * The four permissions, in this order, are granted up front by open and are also the exact
     * list the permission screen must request when they are refused.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Builds the clip list with a default output name of clip.mp4, which gives a video take; other
     * tests pass .jpg and .gif names to get picture and GIF takes.
     */
    private static InputBean input(int clips, int countDown) {
        return input(clips, countDown, "clip.mp4");
    }

    /**
     * Each of the clips entries is identical: 5000 ms record_duration, the given count_down and
     * output path. A count_down of 3 gives the three-second countdown that CAM-1 steps through,
     * and 0 starts recording on the first press.
     */
    private static InputBean input(int clips, int countDown, String outputPath) {
        InputBean bean = new InputBean();
        bean.type = "open_camera";
        bean.multiCameraInfo = new ArrayList<>();
        for (int i = 0; i < clips; i++) {
            InputBean.CameraInfo info = new InputBean.CameraInfo();
            info.output_path = outputPath;
            info.count_down = countDown;
            info.record_duration = 5000;
            bean.multiCameraInfo.add(info);
        }
        return bean;
    }

    /** Opens the route from a host screen, as the picker's shoot button does, and starts the screen it asks for. */
    private static EffectRecordActivity open(InputBean bean, boolean grant) {
        // When grant is false nothing is granted, so the recorder takes its refused-permission
        // path; deniedPermissionsCloseTheRecorder relies on this.
        Application app = RuntimeEnvironment.getApplication();
        if (grant) {
            shadowOf(app).grantPermissions(PERMISSIONS);
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Request code 100 makes ARouter start the screen for a result, so the host's shadow
        // records it as a started-for-result intent.
        ARouter.getInstance().build("/MaterialCamera/record")
                .withSerializable("input_bean", bean).withString("source_from", "1").navigation(host, 100);
        // Only the intent is kept; the activity is built from it by hand, because Robolectric
        // records the start but does not launch the screen.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(EffectRecordActivity.class.getName(), started.getComponent().getClassName());
        EffectRecordActivity activity = Robolectric.buildActivity(EffectRecordActivity.class, started).setup().get();
        // Runs posted startup work so the fragment and its model are in place before any test
        // reads them.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Returns null when no EffectRecordFragment was attached, as after refused permissions.
     */
    private static EffectRecordFragment fragment(EffectRecordActivity activity) {
        return (EffectRecordFragment) activity.getSupportFragmentManager().findFragmentById(R.id.effect_record_container);
    }

    /**
     * Reads the fragment's videoRecord field by reflection; renaming that field makes every caller
     * throw NoSuchFieldException.
     */
    private static NewVideoRecord recorder(EffectRecordFragment fragment) throws Exception {
        Field field = EffectRecordFragment.class.getDeclaredField("videoRecord");
        field.setAccessible(true);
        return (NewVideoRecord) field.get(fragment);
    }

    /**
     * Moves the main looper clock forward by millis and runs every task that falls due, so
     * countdown ticks and timed takes happen without sleeping.
     */
    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /**
     * Idles after the click so any work the click posts has run before the caller asserts.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the first ConfirmDialog among the activity's fragments, or null when none is
     * showing.
     */
    private static ConfirmDialog confirmDialog(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ConfirmDialog) {
                return (ConfirmDialog) f;
            }
        }
        return null;
    }

    /**
     * Needs a showing dialog: a null argument, or a dialog not yet shown, makes this throw
     * NullPointerException.
     */
    private static void confirm(ConfirmDialog dialog) {
        dialog.getDialog().findViewById(com.bi.baseui.R.id.confirm_dialog_confirm).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** CAM-1 + CAM-2: a 3-2-1 countdown, then recording; the second press stops and the file goes back to the caller. */
    @Test
    public void cam1_cam2_countdownThenRecordAndReturnTheFile() throws Exception {
        // A count_down of 3 means the first press only starts the countdown.
        EffectRecordActivity activity = open(input(1, 3), true);
        EffectRecordFragment fragment = fragment(activity);
        assertNotNull(fragment);
        EffectRecordModel model = fragment.getModel();

        click(activity, R.id.effect_record_button);
        Fragment countdown = activity.getSupportFragmentManager().findFragmentById(R.id.effect_record_count_down);
        assertTrue(countdown instanceof CountdownFragment);
        // The state stays NONE all through the countdown; recording must not begin early.
        assertEquals(RecordState.NONE, model.getRecordState().getValue());
        idle(1000);
        // At 1000 ms of the 3000 ms countdown, recording has still not begun.
        assertEquals(RecordState.NONE, model.getRecordState().getValue());
        idle(2000);
        // After 1000 + 2000 = 3000 ms the countdown fragment is removed and the recorder is
        // actually recording, not only flagged as such in the model.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.effect_record_count_down));
        assertEquals(RecordState.RECORDING, model.getRecordState().getValue());
        assertTrue(recorder(fragment).isRecording());

        // The take runs for 1500 ms of looper time before the second press, which is the lower
        // bound checked on the duration below.
        idle(1500);
        click(activity, R.id.effect_record_button);
        // With a single clip, stopping the take ends the screen at once with RESULT_OK.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The extra key recode_data is used exactly as spelled; the returned state must be FINISH.
        EffectRecordData data = (EffectRecordData) shadowOf(activity).getResultIntent().getSerializableExtra("recode_data");
        File video = new File(data.videoList.get(0));
        assertTrue(video.isFile());
        assertTrue(video.length() > 0);
        assertEquals(RecordState.FINISH.getState(), data.state);
        assertTrue(data.durationList.get(0) >= 1500f);
    }

    /** CAM-3: the switch button turns the camera round; pinch zooms and a tap focuses the open camera. */
    @Test
    public void cam3_switchFacingZoomAndFocus() throws Exception {
        // A count_down of 0 skips the countdown, so no time needs to pass before the camera can be
        // used.
        EffectRecordActivity activity = open(input(1, 0), true);
        NewVideoRecord camera = recorder(fragment(activity));
        // The recorder opens on camera ID 1, and each switch toggles between 1 and 0.
        assertEquals(1, camera.getCameraID());

        click(activity, R.id.effect_record_switch_camera);
        assertEquals(0, camera.getCameraID());
        click(activity, R.id.effect_record_switch_camera);
        assertEquals(1, camera.getCameraID());

        ScaleVideoSurfaceView surface = activity.findViewById(R.id.effect_record_surfaceview);
        surface.getVideoViewListener().onZoom(0.5f);
        // A zoom factor of 0.5 maps to half the camera's maximum zoom under integer division; for
        // example a maximum of 99 would give 49.
        assertEquals(camera.getMaxZoom() / 2, camera.getCameraParameters().getZoom());

        long now = SystemClock.uptimeMillis();
        // The tap's coordinates are passed to the camera unchanged, with no scaling to preview
        // size.
        surface.getVideoViewListener().onSingleTapConfirmed(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 120f, 240f, 0));
        assertEquals(120f, camera.getFocusX(), 0f);
        assertEquals(240f, camera.getFocusY(), 0f);

        // A new facing starts unzoomed.
        click(activity, R.id.effect_record_switch_camera);
        // Switching to the other camera resets zoom to 0 rather than carrying over the half zoom
        // set above.
        assertEquals(0, camera.getCameraParameters().getZoom());
    }

    /**
     * CAM-3: when the next clip is framed, its camera config (CameraInfoObserver) turns the camera round, hides the
     * switch button and sets the button's limit; the recorder's progress messages (EffectRecordHandler) never go back.
     */
    @Test
    public void cam3_nextClipsCameraConfigAndProgressMessages() throws Exception {
        // Only the second of two clips is customised, so its settings take effect only once the
        // first take ends and index 1 is framed.
        InputBean bean = input(2, 0);
        InputBean.CameraInfo second = bean.multiCameraInfo.get(1);
        second.front_camera = false;
        second.switch_camera = false;
        second.record_duration = 4000;
        EffectRecordActivity activity = open(bean, true);
        EffectRecordFragment fragment = fragment(activity);
        NewVideoRecord camera = recorder(fragment);
        assertEquals(1, camera.getCameraID());
        // While framing the first clip the defaults hold: camera ID 1 and a visible switch button.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.effect_record_switch_camera).getVisibility());

        // The take is stopped after 500 ms, which moves the model to the second clip without
        // finishing the screen, because one clip remains.
        click(activity, R.id.effect_record_button);
        idle(500);
        click(activity, R.id.effect_record_button);
        assertEquals(1, fragment.getModel().getCurrentIndex());
        // front_camera false on the second clip ends on ID 0, switch_camera false hides the switch
        // button as INVISIBLE, and its record_duration of 4000 ms becomes the button's maximum.
        assertEquals(0, camera.getCameraID());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.effect_record_switch_camera).getVisibility());
        assertEquals(4000f, ((EffectRecordButton) activity.findViewById(R.id.effect_record_button)).getMax(), 0f);

        // A handler built directly around the fragment delivers messages synchronously, with no
        // looper involved.
        EffectRecordHandler handler = new EffectRecordHandler(fragment);
        handler.handleMessage(android.os.Message.obtain(null, 3, 500, 0));
        handler.handleMessage(android.os.Message.obtain(null, 3, 300, 0));
        // After messages carrying 500 and then 300, clip 1's progress stays at 0.5, so the smaller
        // second value is ignored and progress never moves back.
        assertEquals(0.5f, fragment.getModel().getRecordProgress().getValue().get(1), 0f);
        // A what of 1 makes the face detect view visible.
        handler.handleMessage(android.os.Message.obtain(null, 1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.effect_record_face_detect).getVisibility());
    }

    /** CAM-4: each take's first frame is snapped into the clip strip. */
    @Test
    public void cam4_previewSnapshotFillsTheClipStrip() throws Exception {
        EffectRecordActivity activity = open(input(2, 0), true);
        RecyclerView strip = activity.findViewById(R.id.effect_record_recyclerview);
        assertEquals(View.VISIBLE, strip.getVisibility());
        RecordSnapshotAdapter adapter = (RecordSnapshotAdapter) strip.getAdapter();
        // The strip holds one slot per clip, starting as empty strings.
        assertEquals(Arrays.asList("", ""), adapter.getData());

        // With no countdown, the first press alone fills slot 0 with the path of a snapshot file.
        click(activity, R.id.effect_record_button);
        String first = adapter.getData().get(0);
        assertNotEquals("", first);
        assertTrue(new File(first).isFile());
        // Slot 1 stays empty because only the first take has started.
        assertEquals("", adapter.getData().get(1));
    }

    /** CAM-4: with enable_shadow, once a take ends its last frame is laid over the next clip's preview. */
    @Test
    public void cam4_lastTakesShadowShowsOverTheNextClip() throws Exception {
        EffectRecordActivity activity = open(input(2, 0), true);
        android.widget.ImageView shadow = activity.findViewById(R.id.effect_record_shadow_img);
        // The take runs for 500 ms and is stopped so the second clip is framed.
        click(activity, R.id.effect_record_button);
        idle(500);
        click(activity, R.id.effect_record_button);
        assertEquals(1, fragment(activity).getModel().getCurrentIndex());
        // Polls for the condition instead of asserting straight away, because the shadow bitmap is
        // set some time after the clip index moves.
        assertTrue(com.ai.fly.biz.material.edit.EditorScreens.await(
                () -> shadow.getDrawable() instanceof android.graphics.drawable.BitmapDrawable));
        assertEquals(View.VISIBLE, shadow.getVisibility());
    }

    /** CAM-5: with a clip recorded, delete asks and frames that clip again; back while recording asks, then leaves. */
    @Test
    public void cam5_restartAndLeaveWithConfirm() throws Exception {
        EffectRecordActivity activity = open(input(2, 0), true);
        EffectRecordModel model = fragment(activity).getModel();

        // A 1000 ms first take out of two clips leaves the screen open, on index 1, back in NONE,
        // with the first clip's file on disk.
        click(activity, R.id.effect_record_button);
        idle(1000);
        click(activity, R.id.effect_record_button);
        assertFalse(activity.isFinishing());
        assertEquals(1, model.getCurrentIndex());
        assertEquals(RecordState.NONE, model.getRecordState().getValue());
        File firstClip = new File(model.getVideoPathList().getValue().get(0));
        assertTrue(firstClip.isFile());

        // Delete needs confirming; confirm passes the ConfirmDialog found here and throws if none
        // was shown.
        click(activity, R.id.effect_record_delete_button);
        confirm(confirmDialog(activity));
        // Confirming deletes the recorded file, empties the path list and frames clip 0 again.
        assertEquals(0, model.getCurrentIndex());
        assertFalse(firstClip.exists());
        assertTrue(model.getVideoPathList().getValue().isEmpty());

        // Back while recording asks first; cancelling keeps the screen.
        click(activity, R.id.effect_record_button);
        // A fresh take is running, so back must ask before leaving.
        assertEquals(RecordState.RECORDING, model.getRecordState().getValue());
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        ConfirmDialog ask = confirmDialog(activity);
        assertNotNull(ask);
        // Cancel dismisses the dialog and keeps the screen open.
        ask.getDialog().findViewById(com.bi.baseui.R.id.confirm_dialog_cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Confirming the second prompt is what finishes the screen.
        confirm(confirmDialog(activity));
        assertTrue(activity.isFinishing());
    }

    /** Restart (confirmed) drops every clip and its file and frames the first clip again; the button state follows. */
    @Test
    public void restartConfirmDropsAllClips() throws Exception {
        // Three clips with two recorded keeps the screen open with one clip still pending.
        EffectRecordActivity activity = open(input(3, 0), true);
        EffectRecordFragment fragment = fragment(activity);
        EffectRecordModel model = fragment.getModel();
        for (int i = 0; i < 2; i++) {
            click(activity, R.id.effect_record_button);
            idle(500);
            click(activity, R.id.effect_record_button);
        }
        assertEquals(2, model.getCurrentIndex());
        File second = new File(model.getVideoPathList().getValue().get(1));
        assertTrue(second.isFile());

        // Calls the listener directly, with the same result the delete dialog's confirm produced
        // in CAM-5, but here across two recorded clips.
        new RestartConfirmListener(fragment).onConfirm();
        assertEquals(0, model.getCurrentIndex());
        // Every recorded file is removed, here the second, not only the last one.
        assertFalse(second.exists());
        assertTrue(model.getVideoPathList().getValue().isEmpty());
        assertEquals(RecordState.NONE, model.getRecordState().getValue());

        EffectRecordButton button = activity.findViewById(R.id.effect_record_button);
        // Feeding RECORDING straight to the observer checks the UI mapping alone: the button shows
        // recording, delete turns invisible and the cancel text shows.
        new RecordStateObserver(fragment).onChanged(RecordState.RECORDING);
        assertTrue(button.getRecording());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.effect_record_delete_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.effect_record_cancel_text).getVisibility());
    }

    /** CAM-4: an effect chosen while recording waits for the take to end; otherwise it applies at once. */
    @Test
    public void cam4_effectWaitsForTheTakeToEnd() {
        EffectRecordActivity activity = open(input(2, 0), true);
        EffectRecordFragment fragment = fragment(activity);
        EffectRecordModel model = fragment.getModel();

        // Run directly while idle, the path is applied at once.
        new FilterApplyRunnable(fragment, "/effects/a.ofeffect").run();
        assertEquals("/effects/a.ofeffect", model.getFilterPath().getValue());

        click(activity, R.id.effect_record_button);
        // Chosen mid-take, the path is held and the model keeps the earlier effect.
        new FilterApplyRunnable(fragment, "/effects/b.ofeffect").run();
        assertEquals("/effects/a.ofeffect", model.getFilterPath().getValue());
        idle(300);
        click(activity, R.id.effect_record_button);
        // Stopping the take applies the held path.
        assertEquals("/effects/b.ofeffect", model.getFilterPath().getValue());
    }

    /** Back on the first clip with nothing pending leaves at once. */
    @Test
    public void backOnFirstClipLeavesWithoutAsking() {
        // One clip, nothing recorded and no countdown, so back needs no confirmation.
        EffectRecordActivity activity = open(input(1, 0), true);
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(confirmDialog(activity));
        assertTrue(activity.isFinishing());
    }

    /** Refused camera/microphone: the settings dialog is offered and the recorder closes without a screen. */
    @Test
    public void deniedPermissionsCloseTheRecorder() {
        // Started with nothing granted, the recorder hands off to PermissionUtils' screen, which
        // the test builds from the application's next started intent.
        EffectRecordActivity activity = open(input(1, 3), false);
        Intent prompt = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PermissionUtils.PermissionActivity.class.getName(), prompt.getComponent().getClassName());
        PermissionUtils.PermissionActivity asker = Robolectric.buildActivity(PermissionUtils.PermissionActivity.class, prompt).setup().get();
        String[] asked = shadowOf(asker).getLastRequestedPermission().requestedPermissions;
        // All four permissions are requested together in the same order as PERMISSIONS.
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(asked));
        int[] results = new int[asked.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        // Only the camera, at index 0, is granted; the others are refused, and that is enough for
        // the recorder to close.
        results[0] = PackageManager.PERMISSION_GRANTED;
        asker.onRequestPermissionsResult(shadowOf(asker).getLastRequestedPermission().requestCode, asked, results);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        // No record fragment was ever attached.
        assertNull(fragment(activity));
    }

    /** A picture take (jpg output, as the image picker's shoot button asks): the snapshot is returned once the button's run ends. */
    @Test
    public void pictureTakeReturnsTheSnapshot() throws Exception {
        // A .jpg output name makes the take a picture; the loop below polls up to 300 times with 5
        // ms sleeps until the screen finishes after the button's run.
        EffectRecordActivity activity = open(input(1, 0, "temp.jpg"), true);
        click(activity, R.id.effect_record_button);
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        EffectRecordData data = (EffectRecordData) shadowOf(activity).getResultIntent().getSerializableExtra("recode_data");
        File picture = new File(data.videoList.get(0));
        // The returned path keeps the jpg extension and points to a written file.
        assertTrue(picture.getName().endsWith(".jpg"));
        assertTrue(picture.isFile());
    }

    /** The editor's camera input: its button opens the recorder, whose recorded clip goes into the template. */
    @Test
    public void editorCameraInputRecordsIntoTheTemplate() throws Exception {
        // Permissions are granted here because this test builds the recorder itself instead of
        // using open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment editor = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(editor, "editor").commitNow();
        // The template resource directory into which the component copies the returned clip.
        File resDir = new File(host.getFilesDir(), "template");
        resDir.mkdirs();
        app.videoedit.input.InputOpenCameraComponent input =
                new app.videoedit.input.InputOpenCameraComponent(host, new android.widget.LinearLayout(host), 0);
        input.setResourceDir(resDir.getPath());
        input.setChainHandler(new app.videoedit.input.MediaInputProcessor(host, resDir.getPath()));
        input.setBean(input(1, 0));
        input.setHostFragment(editor);
        input.setExtras2(new java.util.HashMap<>());
        // Records callback order; only start followed by result counts as success.
        final java.util.List<String> events = new ArrayList<>();
        input.setCallback(new app.videoedit.input.TaskCallback() {
            public void onStart() { events.add("start"); }
            public void onResult(app.videoedit.input.InputComponent c, app.videoedit.input.InputHandler h, boolean none) { events.add("result"); }
            public void onError(app.videoedit.input.InputComponent c, com.bi.baseapi.media.VideoEditException e) { events.add("error"); }
            public void onCancel() { events.add("cancel"); }
            public boolean isCanceled() { return false; }
        });

        // The choose button starts the recorder for a result from the host.
        input.getView().findViewById(R.id.choose_tv).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult sent = shadowOf(host).getNextStartedActivityForResult();
        EffectRecordActivity recorder = Robolectric.buildActivity(EffectRecordActivity.class, sent.intent).setup().get();
        ShadowLooper.idleMainLooper();
        click(recorder, R.id.effect_record_button);
        idle(800);
        // A single-clip 800 ms take finishes the recorder with its result.
        click(recorder, R.id.effect_record_button);
        assertTrue(recorder.isFinishing());

        // The recorder's result is fed back by hand with the component's own request code; true
        // means the component handled it.
        assertTrue(input.onActivityResult(input.getPickRequestCode(), shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent()));
        ShadowLooper.idleMainLooper();
        // The clip lands in the resource directory under the bean's output name clip.mp4.
        assertTrue(new File(resDir, "clip.mp4").length() > 0);
        // Exactly start then result: no error or cancel was reported.
        assertEquals(Arrays.asList("start", "result"), events);
    }

    /** A GIF take: the recorded clip is turned into a GIF, which goes back to the caller in its place. */
    @Test
    public void gifTakeIsConvertedAndReturned() throws Exception {
        // A .gif output name makes the take convert its clip to a GIF.
        EffectRecordActivity activity = open(input(1, 0, "clip.gif"), true);
        EffectRecordModel model = fragment(activity).getModel();
        click(activity, R.id.effect_record_button);
        // The video path is known once the take starts, so its metadata can be registered before
        // the take stops.
        String video = model.getVideoPathList().getValue().get(0);
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        frame.eraseColor(android.graphics.Color.RED);
        // The shadow reports a 1000 ms duration and ten red frames at 100000 µs steps, covering
        // the whole second that the converter reads frames from.
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(video, android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        for (int i = 0; i < 10; i++) {
            org.robolectric.shadows.ShadowMediaMetadataRetriever.addFrame(video, i * 100000L, frame);
        }
        idle(1000);
        click(activity, R.id.effect_record_button);
        // Polls up to 400 times with 5 ms sleeps until the conversion finishes the screen.
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(activity.isFinishing());
        EffectRecordData data = (EffectRecordData) shadowOf(activity).getResultIntent().getSerializableExtra("recode_data");
        File gif = new File(data.videoList.get(0));
        assertTrue(gif.getName().endsWith(".gif"));
        byte[] head = new byte[6];
        try (java.io.FileInputStream in = new java.io.FileInputStream(gif)) {
            assertEquals(6, in.read(head));
        }
        // The first six bytes must be the GIF89a signature, which shows a real GIF was written
        // rather than the video renamed.
        assertEquals("GIF89a", new String(head, "US-ASCII"));
    }
}
