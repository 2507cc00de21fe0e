package app.videoedit.input;

import static org.junit.Assert.assertArrayEquals;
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
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.RecyclerView;

import com.bi.baseapi.media.IMediaPicker;
import com.bi.baseapi.media.MusicBean;
import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;
import com.bi.musicstore.music.ui.MusicFeaturedAdapter;
import com.bi.musicstore.music.ui.MusicFeaturedFragment;
import com.bi.musicstore.music.ui.MusicStoreActivity;

import app.service.ServiceLocator;
import e.o.a.repository.RepositoryManager;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import replacement.backend.BackendServer;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The editor's video and music inputs as InputUiParser builds them for a template (real music store
 * screen), the result read back from the template's files; the video input's pick and trim from the
 * editor is in EditorVideoSpeechInputTest.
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
        com.ai.fly.Host.prepare();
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
        assertFalse(c.onActivityResult(c.getPickRequestCode() + 100, Activity.RESULT_OK, new Intent()));
        assertFalse(c.onActivityResult(c.getPickRequestCode(), Activity.RESULT_CANCELED, null));
        assertTrue(c.onActivityResult(c.getCropRequestCode(), Activity.RESULT_CANCELED, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());
        assertFalse(c.validate(false));
        assertFalse(new File(resDir, "input/video1.mp4").exists());
    }

    InputBean musicBean() throws Exception {
        Files.write(new File(resDir, "input/music1.wav").toPath(), new byte[]{'R', 'I', 'F', 'F'});
        InputBean bean = new InputBean();
        bean.type = "music";
        bean.id = "music1";
        bean.title = "Music";
        bean.path = "input/music1.wav";
        bean.maxLength = 1000;
        bean.autoSegmenting = true;
        return bean;
    }

    /**
     * INPUT-9 (and MUSIC-1 from the editor): tap the music input, the store opens; use a featured
     * track: it is downloaded and clipped to the input's length; the clip fills the template's
     * music, with the track's lyric and the beats found in it.
     */
    @Test
    public void input9_storeTrackWithLyricAndBeatsFillsTemplate() throws Exception {
        BackendServer server = BackendServer.start();
        System.setProperty("vfly.backend", server.url());
        RepositoryManager.repositories.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        try {
            MusicInputComponent c = (MusicInputComponent) input(musicBean());
            c.getView().performClick();
            ShadowActivity.IntentForResult sent = started(MusicStoreActivity.class.getName());
            MusicStoreActivity store = Robolectric.buildActivity(MusicStoreActivity.class, sent.intent).setup().visible().get();
            assertEquals(1, store.getRecordDuration());

            MusicFeaturedFragment featured = (MusicFeaturedFragment) store.pagerAdapter.getItem(1);
            await(() -> featured.getView() != null && featured.adapter != null && featured.adapter.getItemCount() > 0);
            RecyclerView list = featured.getView().findViewById(com.bi.musicstore.R.id.recycler_view);
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            MusicFeaturedAdapter.MusicViewHolder row = null;
            for (int i = 0; row == null && i < list.getChildCount(); i++) {
                if (list.getChildAt(i).getTag() instanceof MusicFeaturedAdapter.MusicViewHolder) {
                    row = (MusicFeaturedAdapter.MusicViewHolder) list.getChildAt(i).getTag();
                }
            }
            assertNotNull(row);

            // The row's use button; the clip dialog hands the clipper its listener on an io thread: run it in place.
            RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
            row.shootImage.performClick();
            await(() -> store.clipComponent != null && store.clipComponent.isAdded() && store.clipComponent.getView() != null);
            store.clipComponent.getView().findViewById(com.bi.musicstore.R.id.music_clip_action).performClick();
            await(store::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());

            assertTrue(c.onActivityResult(c.getPickRequestCode(), Activity.RESULT_OK, shadowOf(store).getResultIntent()));
            await(() -> events.size() >= 2);
            assertEquals(Arrays.asList("start", "result"), events);
            assertEquals("Sun Band - Morning", c.titleText.getText().toString());
            MusicBean picked = c.getMusicBean();
            assertArrayEquals(Files.readAllBytes(new File(picked.clipPath).toPath()),
                    Files.readAllBytes(new File(resDir, "input/music1.wav").toPath()));
            String lyric = new String(Files.readAllBytes(new File(resDir, "input/music1.wav.oflrc").toPath()), StandardCharsets.UTF_8);
            assertTrue(lyric, lyric.startsWith("["));
            String beats = new String(Files.readAllBytes(new File(resDir, "input/music1.wav.segments").toPath()), StandardCharsets.UTF_8);
            assertTrue(beats, beats.startsWith("{\"segments\":["));
        } finally {
            System.clearProperty("vfly.backend");
            RepositoryManager.repositories.clear();
            server.stop();
        }
    }
}
