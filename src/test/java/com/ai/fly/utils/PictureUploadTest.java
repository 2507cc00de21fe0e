/*
 * Runs FileUtils.UploadTask against a fresh local backend for each test, with the upload URL given
 * as a constant, and checks its success and failure results. A real PNG copied from the stubs
 * directory is uploaded, and the returned pic URL is fetched back so the bytes can be compared. A
 * text file, a missing file and a stopped server each give a failed result with its own ret code.
 * start() is used for the success case and upload() for the failures.
 */
package com.ai.fly.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.files.FileUtils;

import com.ai.fly.base.bean.ImageUploadResult;

import java.io.File;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.backend.BackendServer;

/**
 * NET-4: a picture upload task to the upload server (PicServer.NORMAL, resolved by
 * UploadResourceUtil) on the OkHttp client the Application hands to HttpClientHolder.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureUploadTest {

    /**
     * Created for each test, because the failure test stops it partway through.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        System.setProperty("vfly.backend", server.url());
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared after the stop so that no later test reads a dead server's URL.
        System.clearProperty("vfly.backend");
    }

    private static File copy(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Always copies the same source image. REPLACE_EXISTING lets a name be reused across
        // tests.
        Files.copy(new File("stubs/replacement/data/files/images/m1001.png").toPath(), f.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        return f;
    }

    @Test
    public void NET4_pictureIsStoredAndServedBack() throws Exception {
        File picture = copy("pic.png");
        // start() returns the result directly, so the test needs no looper idling or waiting.
        ImageUploadResult result = new FileUtils.UploadTask("t", picture, MultiPicUploadTask_NORMAL).start();
        assertTrue(result.res);
        assertEquals(0, result.ret);
        // Fetches the returned pic URL with a plain client and compares its body to the uploaded
        // bytes.
        try (Response rsp = new OkHttpClient().newCall(new Request.Builder().url(result.pic).build()).execute()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), rsp.body().bytes());
        }
    }

    @Test
    public void notAPictureAMissingFileAndADroppedServerFail() throws Exception {
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.png");
        Files.write(text.toPath(), "not an image".getBytes());
        // A .png name with text content is refused, reported as res false with ret -2.
        ImageUploadResult refused = new FileUtils.UploadTask("t", text, MultiPicUploadTask_NORMAL).upload();
        assertTrue(!refused.res);
        assertEquals(-2, refused.ret);

        ImageUploadResult missing = new FileUtils.UploadTask("t",
                new File(text.getParentFile(), "none.png"), MultiPicUploadTask_NORMAL).upload();
        // A missing file gives ret -1 and keeps the exception on the result.
        assertEquals(-1, missing.ret);
        assertNotNull(missing.exception);

        server.stop();
        // With the server down, the upload is reported like the missing file: ret -1 with an
        // exception.
        ImageUploadResult dropped = new FileUtils.UploadTask("t", copy("late.png"), MultiPicUploadTask_NORMAL).upload();
        assertEquals(-1, dropped.ret);
        assertNotNull(dropped.exception);
    }

    /** MultiPicUploadTask.PicServer.NORMAL's url (that class is the share helper's, still left out). */
    private static final String MultiPicUploadTask_NORMAL = "http://upload.upload-host.example/uploader_bi.php";
}
