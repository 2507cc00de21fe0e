/*
 * Builds a video input through InputUiParser, the same parse the editor uses, and checks the
 * results it must refuse: a foreign request code, a cancelled pick and a cancelled crop. The
 * callback appends to a synchronized list so that it can be written from several threads. await
 * polls a condition while idling the main looper. setUp prepares Host and the template folder
 * before input is called. tearDown resets Robolectric's registered data sources and RxJava's
 * plugin hooks so they do not reach later tests.
 */
package app.videoedit.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;


import com.bi.baseapi.media.IMediaPicker;
import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;

import app.service.ServiceLocator;
import io.reactivex.plugins.RxJavaPlugins;
import inputui.InputUiParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The editor's video input as InputUiParser builds it for a template; its pick and trim from the
 * editor is in EditorVideoSpeechInputTest, the music input's in EditorInputsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoMusicInputTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    FragmentActivity activity;
    Fragment fragment;
    LinearLayout parent;
    String resDir;
    List<String> events = Collections.synchronizedList(new ArrayList<>());

    TaskCallback callback = new TaskCallback() {
        public void onStart() { events.add("start"); }
        public void onResult(InputComponent c, InputHandler h, boolean noInputRequired) { events.add("result"); }
        // Error events carry the exception's message so tests can tell failures apart.
        public void onError(InputComponent c, VideoEditException e) { events.add("error:" + e.getMessage()); }
        public void onCancel() { events.add("cancel"); }
        public boolean isCanceled() { return false; }
    };

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "editor").commitNow();
        parent = new LinearLayout(activity);
        // resDir ends with a separator and holds an input folder, where the bean's path
        // input/video1.mp4 would be written.
        resDir = tmp.newFolder("template").getAbsolutePath() + "/";
        new File(resDir, "input").mkdirs();
        // Host.prepare marks external storage mounted, registers StatFs figures from the disk
        // under the app's files and creates the manifest's content providers.
        com.ai.fly.Host.prepare();
    }

    @After
    public void tearDown() {
        // Clears media sources registered during the test, such as tracks added for the extractor.
        DataSource.reset();
        RxJavaPlugins.reset();
    }

    /** The editor's parse of one input bean: its component, joined to the template's folder. */
    InputComponent input(InputBean bean) {
        // Parses a one-bean list and takes its only component; that component's view is then added
        // to parent.
        InputComponent c = new InputUiParser(fragment, activity).parseInputs(Arrays.asList(bean), parent,
                ServiceLocator.INSTANCE.getService(IMediaPicker.class), resDir, callback, new HashMap<>()).get(0);
        parent.addView(c.getView());
        return c;
    }

    /**
     * Polls up to 500 times, 20 ms apart (about 10 s), idling the main looper each round, and
     * fails if the condition still does not hold.
     */
    static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Takes the next activity started for a result, fails if there is none, and checks its class
     * name.
     */
    ShadowActivity.IntentForResult started(String screen) {
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(sent);
        assertEquals(screen, sent.intent.getComponent().getClassName());
        return sent;
    }

    /**
     * A video slot of 8 by 8 with maxLength 3000, whose file would go to input/video1.mp4 in the
     * template folder.
     */
    InputBean videoBean() {
        InputBean bean = new InputBean();
        bean.type = "video";
        bean.id = "video1";
        bean.title = "Clip";
        bean.tips = "Pick a clip";
        bean.path = "input/video1.mp4";
        bean.width = 8;
        bean.height = 8;
        bean.maxLength = 3000;
        return bean;
    }

    /** Video rules: a cancelled pick or crop fills nothing; another input's result is not taken. */
    @Test
    public void input7_rules() throws Exception {
        VideoInputComponent c = (VideoInputComponent) input(videoBean());
        // A code 100 past the pick code belongs to another input and is not taken.
        assertFalse(c.onActivityResult(c.getPickRequestCode() + 100, Activity.RESULT_OK, new Intent()));
        assertFalse(c.onActivityResult(c.getPickRequestCode(), Activity.RESULT_CANCELED, null));
        // A cancelled crop is consumed (true) but fills nothing, as the checks below show.
        assertTrue(c.onActivityResult(c.getCropRequestCode(), Activity.RESULT_CANCELED, null));
        shadowOf(Looper.getMainLooper()).idle();
        // No callback fired, the input is still invalid, and no file exists at the bean's path.
        assertTrue(events.isEmpty());
        assertFalse(c.validate(false));
        assertFalse(new File(resDir, "input/video1.mp4").exists());
    }
}
