package app.videoedit.input;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;


import com.bi.baseapi.media.IMediaPicker;
import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;
import com.duowan.bi.videocropper.VideoCropActivity;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The editor's video input as InputUiParser builds it for a template (real media
 * picker, real cropper screen), the result read back from the template's files.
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
        resDir = tmp.newFolder("template").getAbsolutePath() + "/";
        new File(resDir, "input").mkdirs();
        // A device with free space.
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir(null), 100000, 100000, 100000);
        ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 100000, 100000, 100000);
    }

    @After
    public void tearDown() {
        DataSource.reset();
        RxJavaPlugins.reset();
    }

    /** The editor's parse of one input bean: its component, joined to the template's folder. */
    InputComponent input(InputBean bean) {
        InputComponent c = new InputUiParser(fragment, activity).parseInputs(Arrays.asList(bean), parent,
                ServiceLocator.INSTANCE.getService(IMediaPicker.class), resDir, callback, new HashMap<>()).get(0);
        parent.addView(c.getView());
        return c;
    }

    static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    ShadowActivity.IntentForResult started(String screen) {
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(sent);
        assertEquals(screen, sent.intent.getComponent().getClassName());
        return sent;
    }

    /** A device video the host's retriever and extractor know: 720x1280, 10 s, three samples. */
    File deviceVideo() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "device.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
        DataSource.setFileDescriptorTransform((fd, offset) -> video.getPath());
        String[][] meta = {{"" + MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720"},
                {"" + MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280"},
                {"" + MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0"},
                {"" + MediaMetadataRetriever.METADATA_KEY_DURATION, "10000"},
                {"" + MediaMetadataRetriever.METADATA_KEY_BITRATE, "800000"}};
        for (String[] m : meta) {
            ShadowMediaMetadataRetriever.addMetadata(video.getPath(), Integer.parseInt(m[0]), m[1]);
        }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()),
                MediaFormat.createVideoFormat("video/avc", 720, 1280), new byte[]{7, 8, 9});
        return video;
    }

    Intent pickedVideo(File video) {
        ArrayList<LocalResource> list = new ArrayList<>();
        list.add(new LocalResource(2, video.getPath(), video.length(), 0, 10000, "video/mp4"));
        return new Intent().putExtra("select_result", list);
    }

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

    /** INPUT-7: tap the video input, pick a device video, trim and crop it; the clip fills the template's video. */
    @Test
    public void input7_pickedVideoIsTrimmedAndCroppedIntoTemplate() throws Exception {
        File video = deviceVideo();
        VideoInputComponent c = (VideoInputComponent) input(videoBean());
        assertFalse(c.validate(false));

        c.thumbnailView.performClick();
        started("com.yy.bimodule.resourceselector.resource.ResourceSelectorActivity");
        assertTrue(c.onActivityResult(c.getPickRequestCode(), Activity.RESULT_OK, pickedVideo(video)));

        ShadowActivity.IntentForResult crop = started(VideoCropActivity.class.getName());
        String out = c.getVideoPath();
        // The cropper trims into a temporary file next to its output, then crops that.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(out.replace(".mp4", "_temp_.mp4")),
                MediaFormat.createVideoFormat("video/avc", 720, 1280), new byte[]{7, 8, 9});
        // Laid out before the video's metadata arrives (onResume), as on a device.
        ActivityController<VideoCropActivity> screen = Robolectric.buildActivity(VideoCropActivity.class, crop.intent)
                .create().start().postCreate(null).visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        VideoCropActivity cropper = screen.resume().get();
        await(() -> cropper.videoDurationMs > 0);
        assertEquals(3000, cropper.outputDurationMs);
        cropper.trimTextView.performClick();
        await(cropper::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        Intent result = shadowOf(cropper).getResultIntent();
        assertEquals(out, result.getStringExtra("OUTPUT_VIDEO_PATH"));

        assertTrue(c.onActivityResult(c.getCropRequestCode(), Activity.RESULT_OK, result));
        await(() -> events.size() >= 2);
        assertEquals(Arrays.asList("start", "result"), events);
        assertTrue(c.validate(false));
        assertEquals(out, c.getBean().selectData);
        assertArrayEquals(new byte[]{7, 8, 9}, Files.readAllBytes(new File(resDir, "input/video1.mp4").toPath()));
    }

    /** Video rules: a cancelled pick or crop fills nothing; another input's result is not taken. */
    @Test
    public void input7_rules() throws Exception {
        VideoInputComponent c = (VideoInputComponent) input(videoBean());
        assertFalse(c.onActivityResult(c.getPickRequestCode() + 100, Activity.RESULT_OK, new Intent()));
        assertFalse(c.onActivityResult(c.getPickRequestCode(), Activity.RESULT_CANCELED, null));
        assertTrue(c.onActivityResult(c.getCropRequestCode(), Activity.RESULT_CANCELED, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());
        assertFalse(c.validate(false));
        assertFalse(new File(resDir, "input/video1.mp4").exists());
    }
}
