/*
 * Drives InputOpenCameraComponent under Robolectric. The component is built over a live activity,
 * a host fragment and a temporary resource folder. Its choose view is clicked to start the
 * recorder screen, and a recorder result is fed back through onActivityResult. After the main
 * looper is idled, the tests read the copied clips from the resource folder and check validate and
 * the order of events in the shared TaskCallback. setUp must run before component, since component
 * uses the activity, fragment and folder that setUp makes.
 */
package app.videoedit.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bi.baseapi.media.EffectRecordData;
import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;
import com.yy.bi.videoeditor.record.EffectRecordActivity;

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
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** INPUT-11: the editor's open-camera input starts the full-screen recorder and puts its clip into the template. */
@RunWith(RobolectricTestRunner.class)
public class OpenCameraInputTest {

    /**
     * Each test gets a fresh folder, so resource directories and recorded clips never carry over
     * between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    FragmentActivity activity;
    Fragment fragment;
    String resDir;
    /**
     * JUnit makes a new instance per test, so each test starts with an empty list.
     */
    List<String> events = new ArrayList<>();

    /**
     * Records each callback as a word so a test can assert the exact sequence, for example start
     * then result for one accepted take. isCanceled always answers false.
     */
    TaskCallback callback = new TaskCallback() {
        public void onStart() { events.add("start"); }
        public void onResult(InputComponent c, InputHandler h, boolean noInputRequired) { events.add("result"); }
        public void onError(InputComponent c, VideoEditException e) { events.add("error"); }
        public void onCancel() { events.add("cancel"); }
        public boolean isCanceled() { return false; }
    };

    @Before
    public void setUp() throws Exception {
        // setup() takes the activity through create, start and resume, so fragment transactions
        // can run on it.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new Fragment();
        // commitNow attaches the fragment at once, before any component is handed it as host.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "inputs").commitNow();
        resDir = tmp.newFolder("res").getAbsolutePath();
        // Grants camera, microphone and storage permissions to the application before each test;
        // the first test expects the click to start the recorder directly.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Makes one camera slot per requested camera, and slot i writes to camera<i>.mp4 in the
     * resource folder, so component(2) yields camera0.mp4 and camera1.mp4.
     */
    InputOpenCameraComponent component(int cameras) {
        InputBean bean = new InputBean();
        bean.type = "open_camera";
        bean.title = "Record yourself";
        bean.tips = "Record a clip first";
        bean.multiCameraInfo = new ArrayList<>();
        for (int i = 0; i < cameras; i++) {
            InputBean.CameraInfo info = new InputBean.CameraInfo();
            info.output_path = "camera" + i + ".mp4";
            bean.multiCameraInfo.add(info);
        }
        InputOpenCameraComponent c = new InputOpenCameraComponent(activity, new LinearLayout(activity), 0);
        c.setResourceDir(resDir);
        c.setCallback(callback);
        // The processor and the component share resDir, which is also the folder the assertions
        // read the copied clips from.
        c.setChainHandler(new MediaInputProcessor(activity, resDir));
        c.setBean(bean);
        c.setHostFragment(fragment);
        c.setExtras2(new HashMap<>());
        return c;
    }

    @Test
    public void input11_recordedClipIsCopiedIntoTemplate() throws Exception {
        InputOpenCameraComponent c = component(1);
        // Nothing has been recorded yet, so validation fails.
        assertFalse(c.validate(false));

        // Robolectric does not open the started screen; it keeps the intent for the assertions
        // that follow.
        c.getView().findViewById(com.yy.bi.videoeditor.R.id.choose_tv).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(EffectRecordActivity.class.getName(), sent.intent.getComponent().getClassName());
        // The recorder learns where the template's resources are from the input_resource_path
        // extra.
        assertEquals(resDir, sent.intent.getStringExtra("input_resource_path"));

        // A file with known text lets the copy be checked by its contents.
        File clip = tmp.newFile("clip.mp4");
        Files.write(clip.toPath(), "clip".getBytes(StandardCharsets.UTF_8));
        EffectRecordData data = new EffectRecordData();
        data.videoList = new ArrayList<>(Arrays.asList(clip.getAbsolutePath()));
        data.firstFrameList = new ArrayList<>(Arrays.asList(clip.getAbsolutePath()));
        // The recorded paths travel under the recode_data key.
        Intent result = new Intent().putExtra("recode_data", data);
        // Returns true because the request code matches. The main looper is then idled so work
        // queued by the result runs before the file checks.
        assertTrue(c.onActivityResult(c.getPickRequestCode(), Activity.RESULT_OK, result));
        shadowOf(Looper.getMainLooper()).idle();

        // The single clip lands at the slot's output path, camera0.mp4, under the resource folder.
        assertEquals("clip", new String(Files.readAllBytes(new File(resDir, "camera0.mp4").toPath()), StandardCharsets.UTF_8));
        assertTrue(c.validate(false));
        // One accepted take yields exactly one start and one result, with no error.
        assertEquals(Arrays.asList("start", "result"), events);
    }

    /** Every slot must be recorded unless the template lets the input stay empty; a cancelled recorder or another request changes nothing. */
    @Test
    public void input11_rules() throws Exception {
        InputOpenCameraComponent c = component(2);
        // Two slots give two empty entries until something is recorded.
        assertEquals(Arrays.asList("", ""), c.getUserInputData());
        assertFalse(c.validate(false));
        // A cancelled recorder is not consumed.
        assertFalse(c.onActivityResult(c.getPickRequestCode(), Activity.RESULT_CANCELED, null));
        // A request code 100 past the pick code belongs to another input and is refused as well.
        assertFalse(c.onActivityResult(c.getPickRequestCode() + 100, Activity.RESULT_OK, new Intent()));
        assertTrue(events.isEmpty());
        // With ignoreValid set, the still-empty input passes validation.
        c.getBean().ignoreValid = true;
        assertTrue(c.validate(false));

        // A take for two slots writes both clips and passes the component on once.
        File first = tmp.newFile("first.mp4");
        // Each take has distinct contents so the assertions can tell which slot received which
        // clip.
        File second = tmp.newFile("second.mp4");
        Files.write(first.toPath(), "first".getBytes(StandardCharsets.UTF_8));
        Files.write(second.toPath(), "second".getBytes(StandardCharsets.UTF_8));
        EffectRecordData data = new EffectRecordData();
        data.videoList = new ArrayList<>(Arrays.asList(first.getAbsolutePath(), second.getAbsolutePath()));
        // firstFrameList gets its own list holding the same paths as videoList, one per slot.
        data.firstFrameList = new ArrayList<>(data.videoList);
        assertTrue(c.onActivityResult(c.getPickRequestCode(), Activity.RESULT_OK, new Intent().putExtra("recode_data", data)));
        shadowOf(Looper.getMainLooper()).idle();
        // The second path in videoList goes to the second slot, camera1.mp4.
        assertEquals("second", new String(Files.readAllBytes(new File(resDir, "camera1.mp4").toPath()), StandardCharsets.UTF_8));
        // Both clips arrive in one result, so start and result each fire once.
        assertEquals(Arrays.asList("start", "result"), events);
    }
}
