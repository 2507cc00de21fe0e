package com.ai.fly.fileloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.transfer.DownloadListener;
import replacement.backend.BackendServer;

/** The fileloader's FileLoader and its app/transfer engine: bad requests fail on the main thread, a missing upload file fails. */
@RunWith(RobolectricTestRunner.class)
public class FileLoaderTest {

    private static BackendServer server;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start();
        System.setProperty("vfly.backend", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static DownloadListener recorder(List<String> events) {
        return new DownloadListener() {
            @Override
            public void onStart(String key) {
                events.add("start " + key);
            }

            @Override
            public void onProgress(String key, int percent) {
            }

            @Override
            public void onSuccess(String key, String value) {
                events.add("success " + key);
            }

            @Override
            public void onFailure(String key, String value) {
                events.add("failure " + key + " " + value);
            }
        };
    }

    @Test
    public void invalidRequestsFailWithTheirReason() throws Exception {
        List<String> events = new ArrayList<>();
        FileLoader.instance.downloadFile(tmp.getRoot() + "/a.mp4", "ftp://x/a.mp4", recorder(events));
        File missing = new File(tmp.getRoot(), "missing.jpg");
        FileLoader.instance.uploadFile(missing.getPath(), "http://127.0.0.1/upload", false, recorder(events));
        // the upload asked for no main-thread callback: it fails at once; the download's failure is posted
        assertEquals("failure " + missing.getPath() + " The file does not exist", events.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("failure ftp://x/a.mp4 The file path is not valid", events.get(1));
    }

    @Test
    public void aCachedFileIsASuccessWithoutDownload() throws Exception {
        List<String> events = new ArrayList<>();
        File cached = tmp.newFile("cached.mp4");
        FileLoader.instance.downloadFile(cached.getPath(), server.url() + "/files/none.mp4", true, false, recorder(events));
        assertEquals("success " + server.url() + "/files/none.mp4", events.get(0));
        assertTrue(!FileLoader.instance.isLoading(server.url() + "/files/none.mp4"));
    }
}
