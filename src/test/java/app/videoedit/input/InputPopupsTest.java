/*
 * Robolectric tests of the popups on input components built by InputUiParser.parseInputs, the same
 * path the editor uses. setUp shows a visible activity whose content is the parent layout, so
 * component views sit in a window where popups can appear and clicks land. Each test clicks a view
 * and then reads the newest popup from the shadow application. It then clicks an item in that
 * popup and reads the next activity started for result to see where the click led. The camera
 * tests feed results shaped as the recorder returns them, under the "recode_data" extra.
 */
package app.videoedit.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.baseapi.media.EffectRecordData;
import com.bi.baseapi.media.IMediaPicker;
import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.cropper.VEImageCropperActivity;
import com.yy.bi.videoeditor.record.EffectRecordActivity;

import app.service.ServiceLocator;
import inputui.InputUiParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The popups of the editor's inputs, on the components InputUiParser builds: ImagePopWindow
 * (replace or crop a picked photo), TipsPopWindow and RecordPopWindow (the camera input's
 * recorded slots).
 */
@RunWith(RobolectricTestRunner.class)
public class InputPopupsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    FragmentActivity activity;
    Fragment fragment;
    LinearLayout parent;
    String resDir;
    List<String> events = new ArrayList<>();

    TaskCallback callback = new TaskCallback() {
        public void onStart() { events.add("start"); }
        public void onResult(InputComponent c, InputHandler h, boolean noInputRequired) { events.add("result"); }
        public void onError(InputComponent c, VideoEditException e) { events.add("error:" + e.getMessage()); }
        public void onCancel() { events.add("cancel"); }
        public boolean isCanceled() { return false; }
    };

    @Before
    public void setUp() throws Exception {
        // visible() attaches the activity's window; a PopupWindow needs a window to show in,
        // otherwise isShowing stays false.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "editor").commitNow();
        parent = new LinearLayout(activity);
        // The parent becomes the activity's content, so components added to it are laid out in the
        // window.
        activity.setContentView(parent);
        resDir = tmp.newFolder("template").getAbsolutePath() + "/";
        // Camera, audio and storage permissions are granted for every test, so camera inputs never
        // ask.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Parses a one-bean list and keeps its only component. Idling the looper afterwards runs
     * whatever was posted while the view was built or attached.
     */
    InputComponent input(InputBean bean) {
        InputComponent c = new InputUiParser(fragment, activity).parseInputs(Arrays.asList(bean), parent,
                ServiceLocator.INSTANCE.getService(IMediaPicker.class), resDir, callback, new HashMap<>()).get(0);
        parent.addView(c.getView());
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    /**
     * Returns the popup shown most recently anywhere in the application, so the tests compare
     * identities to tell a new popup from an old one.
     */
    static PopupWindow latestPopup() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Consumes one started-for-result intent per call and fails the test if none was started.
     */
    String started() {
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(sent);
        return sent.intent.getComponent().getClassName();
    }

    /** ImagePopWindow: a photo input that holds a photo offers replace (the picker) and crop (the cropper). */
    @Test
    public void imagePopWindowReplacesOrCropsThePhoto() throws Exception {
        File photo = tmp.newFile("photo.png");
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (FileOutputStream os = new FileOutputStream(photo)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        InputBean bean = new InputBean();
        bean.type = "image";
        bean.title = "Photo";
        bean.path = "photo.png";
        bean.width = 20;
        bean.height = 20;
        // A selected photo is what makes a tap on the image open the popup instead of the picker
        // directly.
        bean.selectData = photo.getPath();
        ImageInputComponent2 c = (ImageInputComponent2) input(bean);

        c.imageView.performClick();
        PopupWindow popup = latestPopup();
        assertTrue(popup.isShowing());
        // Replace closes the popup and opens the resource selector.
        popup.getContentView().findViewById(R.id.pop_window_replace).performClick();
        assertFalse(popup.isShowing());
        assertEquals("com.yy.bimodule.resourceselector.resource.ResourceSelectorActivity", started());

        c.imageView.performClick();
        PopupWindow second = latestPopup();
        // Each tap builds a new popup instance rather than reusing the dismissed one.
        assertNotSame(popup, second);
        // Crop closes the second popup and starts the image cropper.
        second.getContentView().findViewById(R.id.pop_window_crop).performClick();
        assertFalse(second.isShowing());
        assertEquals(VEImageCropperActivity.class.getName(), started());
    }

    /**
     * Each output path becomes one camera slot of 8 by 8 with a record duration of 1000, in the
     * order given.
     */
    InputOpenCameraComponent camera(String... outputs) {
        InputBean bean = new InputBean();
        bean.type = "open_camera";
        bean.title = "Record yourself";
        bean.multiCameraInfo = new ArrayList<>();
        for (String output : outputs) {
            InputBean.CameraInfo info = new InputBean.CameraInfo();
            info.output_path = output;
            info.output_width = 8;
            info.output_height = 8;
            info.record_duration = 1000;
            bean.multiCameraInfo.add(info);
        }
        return (InputOpenCameraComponent) input(bean);
    }

    Intent recorded(String... clips) {
        EffectRecordData data = new EffectRecordData();
        // A replaceIndex of -1 marks a fresh recording rather than a re-recording of one slot. The
        // first-frame list reuses the clip paths, and the duration and shadow lists stay empty.
        data.replaceIndex = -1;
        data.videoList = new ArrayList<>(Arrays.asList(clips));
        data.firstFrameList = new ArrayList<>(Arrays.asList(clips));
        data.durationList = new ArrayList<>();
        data.shadowList = new ArrayList<>();
        return new Intent().putExtra("recode_data", data);
    }

    /**
     * TipsPopWindow: the first recording of a multi-slot camera input shows the replace tip, once.
     * RecordPopWindow: tapping a recorded slot offers to record it again; its tap opens the recorder
     * for that slot.
     */
    @Test
    public void cameraSlotsShowTheReplaceTipOnceAndReRecordFromTheSlotPopup() throws Exception {
        File a = tmp.newFile("a.mp4");
        File b = tmp.newFile("b.mp4");
        InputOpenCameraComponent c = camera("camera0.mp4", "camera1.mp4");
        // Two clips fill the two slots; the main looper is idled so the posted tip popup appears.
        assertTrue(c.onActivityResult(c.getPickRequestCode(), Activity.RESULT_OK, recorded(a.getPath(), b.getPath())));
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow tips = latestPopup();
        assertTrue(tips.isShowing());
        // The tip's text must be the replace-tips string resource.
        assertEquals(activity.getString(R.string.shooting_photo_replace_tips),
                ((TextView) tips.getContentView().findViewById(R.id.tips_text)).getText().toString());
        tips.dismiss();

        assertTrue(c.onActivityResult(c.getPickRequestCode(), Activity.RESULT_OK, recorded(a.getPath(), b.getPath())));
        shadowOf(Looper.getMainLooper()).idle();
        // A second recording shows no new popup, so the latest one is still the dismissed tip.
        assertEquals("the tip is shown once", tips, latestPopup());

        RecyclerView slots = c.getView().findViewById(R.id.multi_camera_recyclerview);
        // Robolectric does not lay out the RecyclerView by itself. Measuring and laying it out at
        // 1080 by 400 creates its child views, and child 1 is the second slot.
        slots.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        slots.layout(0, 0, 1080, 400);
        slots.getChildAt(1).performClick();
        PopupWindow record = latestPopup();
        assertNotSame(tips, record);
        assertTrue(record.isShowing());
        // Tapping the popup's root closes it and opens the recorder for that slot.
        record.getContentView().findViewById(R.id.pop_window_root).performClick();
        assertFalse(record.isShowing());
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EffectRecordActivity.class.getName(), sent.intent.getComponent().getClassName());
    }

    /** A photo for a video slot goes through the converter: the plain engine has no encoder, so the input reports the error. */
    @Test
    public void photoForAVideoSlotReportsTheConverterError() throws Exception {
        // An empty file with a .jpg name stands for a photo taken for a video slot.
        File photo = tmp.newFile("shot.jpg");
        InputOpenCameraComponent c = camera("camera0.mp4");
        assertTrue(c.onActivityResult(c.getPickRequestCode(), Activity.RESULT_OK, recorded(photo.getPath())));
        // Polls for at most 200 rounds of 10 ms until the start and the error have arrived.
        for (int i = 0; i < 200 && events.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(2, events.size());
        assertEquals("start", events.get(0));
        // The error message is passed as the failure text, so a wrong second event shows what it
        // was.
        assertTrue(events.get(1), events.get(1).startsWith("error:"));
        // The failed conversion leaves no output file in the template directory.
        assertFalse(new File(resDir, "camera0.mp4").exists());
    }
}
