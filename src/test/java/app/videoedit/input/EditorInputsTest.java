package app.videoedit.input;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ai.fly.biz.material.edit.EditorScreens.answer;
import static com.ai.fly.biz.material.edit.EditorScreens.input;
import static com.ai.fly.biz.material.edit.EditorScreens.photo;
import static com.ai.fly.biz.material.edit.EditorScreens.picked;
import static com.ai.fly.biz.material.edit.EditorScreens.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.ai.fly.biz.material.edit.EditorScreens;
import com.bi.musicstore.music.ui.MusicFeaturedAdapter;
import com.bi.musicstore.music.ui.MusicFeaturedFragment;
import com.bi.musicstore.music.ui.MusicStoreActivity;
import com.bi.basesdk.pojo.InputMultiBean;
import com.yy.bi.videoeditor.VideoEditFragment;
import com.yy.bi.videoeditor.component.InputLyricActivity;
import com.yy.bi.videoeditor.component.InputMultiImageComponent;
import com.yy.bi.videoeditor.component.InputSmartVideoComponent;
import com.yy.bi.videoeditor.cropper.VEMaskImageCropperActivity;
import com.yy.bimodule.resourceselector.resource.ResourceSelectorActivity;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import replacement.backend.BackendServer;

/**
 * The editor's inputs as a user fills them: the editor opened from the replacement server's
 * template, an input tapped, the screen it opens answered, the result handed back to the screen
 * that asked; the template's files read back from the folder the editor handed the inputs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorInputsTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = EditorScreens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        EditorScreens.stopServer(server);
    }

    /** The template file at a path relative to the folder the editor hands its inputs. */
    static File template(VideoEditFragment editor, String path) {
        return new File(editor.editViewModel.getOptions().inputResourcePath + path);
    }

    static boolean slotsFilled(VideoEditFragment editor, InputMultiImageComponent c) {
        for (InputMultiBean slot : c.getBean().getMultiPath()) {
            Bitmap out = BitmapFactory.decodeFile(template(editor, slot.path).getPath());
            if (out == null || out.getWidth() != 8 || out.getHeight() != 8) {
                return false;
            }
        }
        return true;
    }

    /** INPUT-2: the lyric input shows the template's first line, opens the lyric screen; the edited lines are written back. */
    @Test
    public void input2_editedLyricsAreWrittenIntoTemplate() throws Exception {
        VideoEditFragment editor = EditorScreens.openEditor("m1001");
        LyricInputTask c = input(editor, LyricInputTask.class);
        assertEquals("la la la", c.valueView.getText().toString());

        ShadowActivity.IntentForResult sent = tap(editor, c.valueView);
        assertEquals(InputLyricActivity.class.getName(), sent.intent.getComponent().getClassName());
        InputLyricActivity screen = Robolectric.buildActivity(InputLyricActivity.class, sent.intent).setup().get();
        screen.textList.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.textList.layout(0, 0, 600, 800);
        EditText line = screen.textList.findViewHolderForAdapterPosition(0).itemView.findViewById(com.yy.bi.videoeditor.R.id.value_et);
        line.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        line.setText("Hi");
        screen.findViewById(com.yy.bi.videoeditor.R.id.right).performClick();
        assertTrue(screen.isFinishing());
        answer(editor, sent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());

        File lyrics = template(editor, "input/lyric1.json");
        assertTrue(EditorScreens.await(() -> "Hi".equals(c.valueView.getText().toString())));
        String written = new String(Files.readAllBytes(lyrics.toPath()), StandardCharsets.UTF_8);
        assertTrue(written, written.contains("\"text\":\"Hi\"") && written.contains("la la"));
    }

    /** INPUT-1: the caption typed on the picture template is written into its text document, at the input's key. */
    @Test
    public void input1_typedCaptionIsWrittenIntoTheTemplatesDocument() throws Exception {
        VideoEditFragment editor = EditorScreens.openEditor("m1002");
        EditorScreens.typeText(editor, "Hi");
        File doc = template(editor, "input/text1.json");
        assertTrue(EditorScreens.await(() -> read(doc).contains("\"text\":\"Hi\"")));
    }

    /** INPUT-5: two photos picked at once fill the template's two image slots, each at its slot's size. */
    @Test
    public void input5_pickedPhotosFillTheImageSlots() throws Exception {
        VideoEditFragment editor = EditorScreens.openEditor("m1001");
        InputMultiImageComponent c = input(editor, InputMultiImageComponent.class);
        ShadowActivity.IntentForResult sent = tap(editor, c.getView());
        assertEquals("com.yy.bimodule.resourceselector.resource.ResourceSelectorActivity", sent.intent.getComponent().getClassName());
        answer(editor, sent, Activity.RESULT_OK, picked(photo("a.png", 30, 20, Bitmap.CompressFormat.PNG),
                photo("b.jpg", 20, 30, Bitmap.CompressFormat.JPEG)));

        // The photos are scaled into their slots; the JPEG's slot takes its extension (the effect files follow).
        assertTrue(EditorScreens.await(() -> slotsFilled(editor, c)));
        assertEquals("input/image3.jpg", c.getBean().getMultiPath().get(1).path);
    }

    /**
     * INPUT-3, INPUT-4: the picture template's photo and cut-out inputs crop under the template's
     * mask; the photo is written with the mask cut out of it, the cut-out at its size.
     */
    @Test
    public void input3_input4_photosAreCroppedUnderTheTemplatesMask() throws Exception {
        VideoEditFragment editor = EditorScreens.openEditor("m1002");
        EditorScreens.pickAndCrop(editor, input(editor, ImageInputComponent2.class).imageView);
        File photo = template(editor, "input/image1.png");
        assertTrue(EditorScreens.await(() -> photo.lastModified() > 0 && BitmapFactory.decodeFile(photo.getPath()) != null
                && Color.alpha(BitmapFactory.decodeFile(photo.getPath()).getPixel(1, 4)) == 0));
        Bitmap out = BitmapFactory.decodeFile(photo.getPath());
        assertEquals(8, out.getWidth());
        assertEquals(255, Color.alpha(out.getPixel(6, 4)));

        File cut = template(editor, "input/segment1.png");
        long before = cut.lastModified();
        EditorScreens.pickAndCrop(editor, input(editor, ImageInputComponent.class).imageView2);
        assertTrue(EditorScreens.await(() -> cut.lastModified() != before));
        assertEquals(8, BitmapFactory.decodeFile(cut.getPath()).getWidth());
    }

    /** EDIT-8: on the camera template, the photo picker backed out of (no data) leaves the editor up; the photo can be picked again. */
    @Test
    public void edit8_aCancelledPickLeavesTheCameraTemplatesEditorUp() throws Exception {
        VideoEditFragment editor = EditorScreens.openEditor("m1002");
        View photo = input(editor, ImageInputComponent2.class).imageView;
        answer(editor, tap(editor, photo), Activity.RESULT_CANCELED, null);
        assertEquals(ResourceSelectorActivity.class.getName(), tap(editor, photo).intent.getComponent().getClassName());
    }

    /**
     * INPUT-9, UTIL-5: the music input opens the store; a featured track used from it is clipped to
     * the input's length and fills the template's music, with its lyric and the beats found in it.
     */
    @Test
    public void input9_storeTrackWithLyricAndBeatsFillsTemplate() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ShadowStatFs.registerStats(RuntimeEnvironment.getApplication().getExternalFilesDir(null), 100000, 100000, 100000);
        ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 100000, 100000, 100000);
        VideoEditFragment editor = EditorScreens.openEditor("m1001");
        MusicInputComponent c = input(editor, MusicInputComponent.class);
        ShadowActivity.IntentForResult sent = tap(editor, c.getView());
        assertEquals(MusicStoreActivity.class.getName(), sent.intent.getComponent().getClassName());
        MusicStoreActivity store = Robolectric.buildActivity(MusicStoreActivity.class, sent.intent).setup().visible().get();
        assertEquals(3, store.getRecordDuration());

        MusicFeaturedFragment featured = (MusicFeaturedFragment) store.pagerAdapter.getItem(1);
        assertTrue(EditorScreens.await(() -> featured.getView() != null && featured.adapter != null && featured.adapter.getItemCount() > 0));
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
        // The clip dialog hands the clipper its listener on an io thread: run it in place.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            row.shootImage.performClick();
            assertTrue(EditorScreens.await(() -> store.clipComponent != null && store.clipComponent.getView() != null));
            store.clipComponent.getView().findViewById(com.bi.musicstore.R.id.music_clip_action).performClick();
            assertTrue(EditorScreens.await(store::isFinishing));
        } finally {
            RxJavaPlugins.reset();
        }
        answer(editor, sent, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());

        File beats = template(editor, "input/music1.wav.segments");
        assertTrue(EditorScreens.await(() -> beats.length() > 0));
        assertEquals("Sun Band - Morning", c.titleText.getText().toString());
        assertArrayEquals(Files.readAllBytes(new File(c.getMusicBean().clipPath).toPath()),
                Files.readAllBytes(template(editor, "input/music1.wav").toPath()));
        String lyric = new String(Files.readAllBytes(template(editor, "input/music1.wav.oflrc").toPath()), StandardCharsets.UTF_8);
        assertTrue(lyric, lyric.contains("\"text\""));
        String segments = new String(Files.readAllBytes(beats.toPath()), StandardCharsets.UTF_8);
        assertTrue(segments, segments.startsWith("{\"segments\":["));
    }

    /** INPUT-12: a video picked for the smart-video input becomes the template's clip in its smart folder, listed in uiinfo.conf. */
    @Test
    public void input12_pickedVideoBecomesTheTemplatesClip() throws Exception {
        VideoEditFragment editor = EditorScreens.openEditor("m1001");
        InputSmartVideoComponent c = input(editor, InputSmartVideoComponent.class);
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        Files.copy(template(editor, "bg.mp4").toPath(), video.toPath());
        // What a device's decoder reads from the picked video and the copies the input makes of it.
        for (File f : new File[] {video, template(editor, "smart/0.mp4"), template(editor, "smart/0_.mp4")}) {
            ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
            ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
            ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(f.getPath()),
                    MediaFormat.createVideoFormat("video/avc", 720, 1280), new byte[] {7, 8, 9});
        }
        ShadowActivity.IntentForResult sent = tap(editor, c.getView());
        ArrayList<LocalResource> list = new ArrayList<>();
        list.add(new LocalResource(2, video.getPath(), video.length(), 0, 3000, "video/mp4"));
        answer(editor, sent, Activity.RESULT_OK, new Intent().putExtra("select_result", list));

        File conf = template(editor, "uiinfo.conf");
        assertTrue(EditorScreens.await(() -> read(conf).contains("\"smart/0.mp4\"")));
        assertArrayEquals(new byte[] {7, 8, 9}, Files.readAllBytes(template(editor, "smart/0.mp4").toPath()));
    }

    static String read(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return "";
        }
    }
}
