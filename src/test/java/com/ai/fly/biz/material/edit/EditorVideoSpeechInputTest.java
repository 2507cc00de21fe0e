package com.ai.fly.biz.material.edit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.ai.fly.HostMedia;
import com.duowan.bi.videocropper.VideoCropActivity;
import com.yy.bi.videoeditor.VideoEditFragment;
import com.yy.bi.videoeditor.component.InputStringActivity;
import com.yy.bimodule.resourceselector.resource.ResourceSelectorActivity;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.videoedit.input.InputComponent;
import app.videoedit.input.InputStringComponent;
import app.videoedit.input.VideoInputComponent;
import replacement.backend.BackendServer;

/**
 * INPUT-7 / RES-6 and INPUT-1 / UTIL-3 from the editor of m1001 ("Dancing Cat"): its video input
 * trims a picked MP4 into the template, its text input speaks the typed text into the template's wav.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorVideoSpeechInputTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = EditorScreens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        EditorScreens.stopServer(server);
    }

    static <T> T input(VideoEditFragment editor, Class<T> type) {
        for (InputComponent<?> c : EditorScreens.inputs(editor).components) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
        }
        throw new AssertionError(type);
    }

    static File templateFile(VideoEditFragment editor, String path) throws InterruptedException {
        return new File(EditorScreens.editFragment((MaterialEditActivity) editor.requireActivity()).editCacheDir, path);
    }

    static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    static byte[] box(String type, byte[]... parts) {
        byte[] body = cat(parts);
        return cat(ByteBuffer.allocate(8).putInt(8 + body.length).put(type.getBytes()).array(), body);
    }

    static boolean onClock(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /** A user's MP4: 8 s, one 640x480 H.264 video track (sample table and data; no real pictures). */
    static byte[] mp4() {
        byte[] hdlr = new byte[24];
        System.arraycopy("vide".getBytes(), 0, hdlr, 8, 4);
        byte[] stsd = ByteBuffer.allocate(8 + 86).putInt(4, 1).putInt(8, 86).put(12, "avc1".getBytes()).array();
        return cat(box("ftyp", "isom".getBytes()), box("moov",
                box("mvhd", ByteBuffer.allocate(100).putInt(12, 1000).putInt(16, 8000).array()),
                box("trak", box("tkhd", ByteBuffer.allocate(84).putInt(76, 640 << 16).putInt(80, 480 << 16).array()),
                        box("mdia", box("hdlr", hdlr), box("minf", box("stbl", box("stsd", stsd)))))),
                box("mdat", new byte[64]));
    }

    /** INPUT-7 / RES-6: tap the video input, pick an 8 s MP4, trim 3 s of it; the clip replaces input/video1.mp4. */
    @Test
    public void input7_res6_aPickedVideoIsTrimmedIntoTheTemplate() throws Exception {
        VideoEditFragment editor = EditorScreens.openEditor("m1001");
        Activity screen = editor.requireActivity();
        VideoInputComponent video = input(editor, VideoInputComponent.class);
        video.thumbnailView.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ResourceSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());

        File picked = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "picked.mp4");
        Files.write(picked.toPath(), mp4());
        HostMedia.knowVideo(picked);
        ArrayList<LocalResource> list = new ArrayList<>();
        list.add(new LocalResource(2, picked.getPath(), picked.length(), 0, 8000, "video/mp4"));
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("select_result", list));

        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(VideoCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // As on a device, its window is laid out (next frame) before the video's metadata, read from onResume, is in.
        ActivityController<VideoCropActivity> shown = Robolectric.buildActivity(VideoCropActivity.class, crop.intent)
                .create().start().postCreate(null).visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        VideoCropActivity cropper = shown.resume().get();
        // The screen lays itself out again for the video's size: frames pass on the host's clock.
        assertTrue(onClock(() -> cropper.videoView.getWidth() > 0 && cropper.thumbList.getChildCount() > 0
                && ((ImageView) cropper.thumbList.getChildAt(0).findViewById(com.yy.bi.videocropper.R.id.video_tailor_img_item))
                .getDrawable() instanceof BitmapDrawable));
        assertEquals(8000, cropper.videoDurationMs);
        assertEquals(3000, cropper.outputDurationMs);
        cropper.trimTextView.performClick();
        assertTrue(EditorScreens.await(cropper::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        File templateVideo = templateFile(editor, "input/video1.mp4");
        assertTrue(EditorScreens.await(() -> templateVideo.length() == picked.length()));
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(templateVideo.toPath()));
        assertEquals(video.getVideoPath(), video.getBean().selectData);
    }

    /** INPUT-1 / UTIL-3: type a line in the text input; the device's speech engine speaks it into input/voice.wav. */
    @Test
    public void input1_util3_typedTextIsSpokenIntoTheTemplatesWav() throws Exception {
        VideoEditFragment editor = EditorScreens.openEditor("m1001");
        Activity screen = editor.requireActivity();
        InputStringComponent text = input(editor, InputStringComponent.class);
        text.valueView.performClick();
        ShadowActivity.IntentForResult sent = shadowOf(screen).getNextStartedActivityForResult();
        InputStringActivity typing = Robolectric.buildActivity(InputStringActivity.class, sent.intent).setup().get();
        ((EditText) typing.findViewById(com.yy.bi.videoeditor.R.id.value_et)).setText("Good morning");
        typing.findViewById(com.yy.bi.videoeditor.R.id.ok_btn).performClick();
        shadowOf(screen).receiveResult(sent.intent, shadowOf(typing).getResultCode(), shadowOf(typing).getResultIntent());

        File voice = templateFile(editor, "input/voice.wav");
        assertTrue(EditorScreens.await(voice::isFile));
        byte[] wav = Files.readAllBytes(voice.toPath());
        assertEquals("RIFF", new String(wav, 0, 4));
        assertEquals("Good morning", text.getBean().selectData);
    }
}
