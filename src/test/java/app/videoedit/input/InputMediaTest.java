/*
 * Robolectric tests that wire editor input components by hand and drive them through
 * onActivityResult with built intents. setUp commits a fragment to host the components, and join
 * then sets each component's collaborators before its view is added to the parent. Every component
 * shares one callback that appends to the events list, so each test can check the exact order of
 * start, result, error and cancel. When the work finishes off the main thread, await pumps the
 * main looper until enough events arrive. The test then checks validate, the bean and the files
 * written under the temporary resource directory.
 */
package app.videoedit.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bi.baseapi.media.IMediaPicker;
import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;
import com.bi.basesdk.pojo.InputMultiBean;
import com.yy.bi.videoeditor.component.InputMultiImageComponent;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import app.service.ServiceLocator;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Editor inputs that take pictures, several pictures and camera clips, built as InputUiParser
 * builds them (component, handler chain, resource dir, callback, bean, host fragment, extras,
 * media picker), the result read back from the template's files.
 */
@RunWith(RobolectricTestRunner.class)
public class InputMediaTest {

    /**
     * Each test gets a fresh folder, removed afterwards, so resource dirs and pictures never leak
     * between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    FragmentActivity activity;
    Fragment fragment;
    LinearLayout parent;
    String resDir;
    /**
     * Tests compare the whole list, so both the order and the count of callback events matter.
     * JUnit creates a new instance per test, so the list starts empty.
     */
    List<String> events = new ArrayList<>();

    /**
     * isCanceled always answers false, so the components see a task that is never cancelled.
     */
    TaskCallback callback = new TaskCallback() {
        public void onStart() { events.add("start"); }
        public void onResult(InputComponent c, InputHandler h, boolean noInputRequired) { events.add("result"); }
        public void onError(InputComponent c, VideoEditException e) { events.add("error:" + e.getMessage()); }
        public void onCancel() { events.add("cancel"); }
        public boolean isCanceled() { return false; }
    };

    @Before
    public void setUp() throws Exception {
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // commit straight away.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new Fragment();
        // commitNow attaches the fragment synchronously, so it is already added when join hands it
        // to a component as host.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "inputs").commitNow();
        parent = new LinearLayout(activity);
        resDir = tmp.newFolder("res").getAbsolutePath() + "/";
    }

    <T extends InputComponent> T join(T component, InputHandler handler, InputBean bean) {
        // Every collaborator is set before getView is added to the parent. The generic return lets
        // callers keep the concrete component type without a cast.
        component.setResourceDir(resDir);
        component.setCallback(callback);
        component.setChainHandler(handler);
        component.setBean(bean);
        component.setHostFragment(fragment);
        component.setExtras2(new HashMap<>());
        component.setMediaPicker(ServiceLocator.INSTANCE.getService(IMediaPicker.class));
        parent.addView(component.getView());
        return component;
    }

    /**
     * Writes a solid red lossless PNG of the given size, so the file has a real length and decodes
     * as an image.
     */
    File picture(String name, int w, int h) throws Exception {
        File f = tmp.newFile(name);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream os = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return f;
    }

    /**
     * The list goes under the "select_result" key. Each resource takes the file's path and byte
     * length, and the remaining constructor arguments are the same for every file.
     */
    Intent picked(File... files) {
        ArrayList<LocalResource> list = new ArrayList<>();
        for (File f : files) {
            list.add(new LocalResource(1, f.getPath(), f.length(), 0, 0, "image/png"));
        }
        return new Intent().putExtra("select_result", list);
    }

    /**
     * Polls for at most 300 rounds of 20 ms, about 6 seconds, and stops early once count events
     * exist. It never fails on timeout itself: the assertion that follows reports a shortfall.
     */
    void await(int count) throws Exception {
        for (int i = 0; i < 300 && events.size() < count; i++) {
            // idle runs everything posted to the main looper, and the sleep gives background work
            // time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    InputBean imageBean(String type) {
        InputBean bean = new InputBean();
        bean.type = type;
        bean.title = "Photo";
        bean.tips = "Pick a photo";
        bean.path = "photo.png";
        // The target size, 40 by 30, is set but no picture is picked in input3_rules.
        bean.width = 40;
        bean.height = 30;
        return bean;
    }

    /** Image rules: a cancelled pick changes nothing, another component's result is not taken. */
    @Test
    public void input3_rules() throws Exception {
        ImageInputComponent2 c = join(new ImageInputComponent2(activity, parent, 2), new ImageTaskHandler(activity, resDir), imageBean("image"));
        // A cancelled pick is not consumed: false, and no callback.
        assertFalse(c.onActivityResult(c.getPickRequestCode(), Activity.RESULT_CANCELED, null));
        // A request code that is not this component's is left for others, even with RESULT_OK.
        assertFalse(c.onActivityResult(c.getCropRequestCode() + 100, Activity.RESULT_OK, new Intent()));
        // The component's own crop code is consumed even when cancelled, but it starts no task:
        // events stays empty.
        assertTrue(c.onActivityResult(c.getCropRequestCode(), Activity.RESULT_CANCELED, null));
        assertTrue(events.isEmpty());
        // With nothing selected validation fails unless the bean's ignoreValid flag is set.
        assertFalse(c.validate(false));
        c.getBean().ignoreValid = true;
        assertTrue(c.validate(false));
    }

    InputBean multiBean(int slots) {
        InputBean bean = new InputBean();
        bean.type = "multi_image";
        // The title carries a %d placeholder for the number of photos.
        bean.title = "Pick %d photos";
        bean.tips = "Pick photos";
        bean.multiDir = "multi/";
        bean.multiPath = new ArrayList<>();
        for (int i = 0; i < slots; i++) {
            // Each slot is a 20 by 20 PNG under multi/ named by its index, so one slot expects
            // multi/0.png.
            bean.multiPath.add(new InputMultiBean("multi/" + i + ".png", 20, 20, true, null, 0, 0));
        }
        bean.minPathCount = 1;
        return bean;
    }

    /** INPUT-10: the clip recorded from the editor's camera input is copied to each camera output of the template, then passed on once. */
    @Test
    public void input10_recordedClipIsCopiedIntoTemplate() throws Exception {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Granted up front so the camera component can be built and recorded into without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        InputBean bean = new InputBean();
        bean.type = "camera";
        bean.id = "7";
        bean.title = "Record";
        InputBean.CameraInfo info = new InputBean.CameraInfo();
        info.output_path = "camera/clip.mp4";
        InputBean.CameraInfo second = new InputBean.CameraInfo();
        second.output_path = "camera/clip2.mp4";
        // Two outputs: the test expects the one clip to land at both paths.
        bean.multiCameraInfo = new ArrayList<>(Arrays.asList(info, second));
        // The camera subfolder is created in advance, before the component is built.
        new File(resDir, "camera").mkdirs();
        InputCameraComponent c = join(new InputCameraComponent(activity, parent, 4), new InputCameraHandler(activity, resDir), bean);
        assertNotNull(c.getRecordButton());
        assertFalse(c.validate(false));

        File clip = tmp.newFile("recorded.mp4");
        // A small fixed byte payload is enough, because only a byte-for-byte equality with the
        // copy is checked.
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        assertFalse("another request is not taken", c.onActivityResult(8, Activity.RESULT_OK, new Intent().putExtra("result_path", clip.getPath())));
        // The accepted request code equals bean.id here (7), as 9 does later for the bean with id
        // "9"; the result under "result_path" is consumed.
        assertTrue(c.onActivityResult(7, Activity.RESULT_OK, new Intent().putExtra("result_path", clip.getPath())));
        await(2);

        assertEquals(Arrays.asList("start", "result"), events);
        assertTrue(c.validate(false));
        // selectData keeps the recorded source path, not the template copy.
        assertEquals(clip.getPath(), c.getBean().selectData);
        assertTrue(Arrays.equals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(new File(resDir, "camera/clip.mp4").toPath())));
        // The second output is only checked to exist as a file.
        assertTrue(new File(resDir, "camera/clip2.mp4").isFile());
    }

    /** Multi-image and camera rules: picks beyond the slots are not written; no clip yet passes the chain on without a file. */
    @Test
    public void input5_input10_rules() throws Exception {
        new File(resDir, "multi").mkdirs();
        // One slot but two pictures are picked, so the handler must ignore the extra pick.
        InputMultiImageComponent c = join(new InputMultiImageComponent(activity, parent, 5), new InputMultiImageHandler(activity, resDir), multiBean(1));
        assertTrue(c.onActivityResult(c.getPickRequestCode(), Activity.RESULT_OK,
                picked(picture("x.png", 30, 30), picture("y.png", 30, 30))));
        await(2);
        assertEquals(Arrays.asList("start", "result"), events);
        // Exactly one file in multi/ shows the second picture was not written.
        assertEquals(1, new File(resDir, "multi").list().length);

        // The same callback serves the camera component, so the log is cleared to count only its
        // events.
        events.clear();
        InputBean bean = new InputBean();
        bean.type = "camera";
        bean.id = "9";
        InputBean.CameraInfo info = new InputBean.CameraInfo();
        info.output_path = "camera/none.mp4";
        bean.multiCameraInfo = new ArrayList<>(Arrays.asList(info));
        InputCameraComponent cam = join(new InputCameraComponent(activity, parent, 6), new InputCameraHandler(activity, resDir), bean);
        // A cancelled recording on its own code (9) is not consumed.
        assertFalse("a cancelled recording is not taken", cam.onActivityResult(9, Activity.RESULT_CANCELED, new Intent()));
        // With no clip, resume still runs the chain to start then result, and no output file is
        // created.
        cam.resume();
        await(2);
        assertEquals(Arrays.asList("start", "result"), events);
        assertFalse(new File(resDir, "camera/none.mp4").exists());
    }
}
