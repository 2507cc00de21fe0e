package com.ai.fly.biz.material.edit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.yy.bi.videoeditor.VideoEditFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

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

    static File templateFile(VideoEditFragment editor, String path) throws InterruptedException {
        return new File(EditorScreens.editFragment((MaterialEditActivity) editor.requireActivity()).editCacheDir, path);
    }

    /** INPUT-7 / RES-6: tap the video input, pick an 8 s MP4, trim 3 s of it; the clip replaces input/video1.mp4. */
    @Test
    public void input7_res6_aPickedVideoIsTrimmedIntoTheTemplate() throws Exception {
        VideoEditFragment editor = EditorScreens.openEditor("m1001");
        VideoInputComponent video = EditorScreens.input(editor, VideoInputComponent.class);
        File picked = EditorScreens.pickVideo(editor);
        File templateVideo = templateFile(editor, "input/video1.mp4");
        assertTrue(EditorScreens.await(() -> templateVideo.length() == picked.length()));
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(templateVideo.toPath()));
        assertEquals(video.getVideoPath(), video.getBean().selectData);
    }

    /** INPUT-1 / UTIL-3: type a line in the text input; the device's speech engine speaks it into input/voice.wav. */
    @Test
    public void input1_util3_typedTextIsSpokenIntoTheTemplatesWav() throws Exception {
        VideoEditFragment editor = EditorScreens.openEditor("m1001");
        InputStringComponent text = EditorScreens.input(editor, InputStringComponent.class);
        EditorScreens.typeText(editor, "Good morning");

        File voice = templateFile(editor, "input/voice.wav");
        // the copy creates the file before it writes
        assertTrue(EditorScreens.await(() -> voice.length() > 0));
        byte[] wav = Files.readAllBytes(voice.toPath());
        assertEquals("RIFF", new String(wav, 0, 4));
        assertEquals("Good morning", text.getBean().selectData);
    }
}
