/*
 * Runs real downloads against a BackendServer that is started for each test and stopped after it,
 * and saves files under a downloads directory in the app cache. Each test subscribes a
 * TestObserver to a download observable and waits, with a timeout, for its terminal event. It then
 * checks either the emitted values and the bytes on disk, or the error. The expected bytes come
 * from the stub data files the server serves, so the comparisons hold only while those files and
 * the served paths agree.
 */
package com.yy.mobile.http.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.metrics.HttpDownloader;
import io.reactivex.observers.TestObserver;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import replacement.backend.BackendServer;

/**
 * Downloads through the app's DownloadMgr (and HttpDownloader on top of it) from the running
 * replacement server: progress steps then the saved file; a wrong MD5 and a missing file fail.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadMgrTest {

    private BackendServer server;
    private File dir;

    @Before
    public void setUp() throws Exception {
        // A new server for each test means no state carries over between tests.
        server = BackendServer.start();
        // The server's url is set as the vfly.backend system property before any download starts.
        System.setProperty("vfly.backend", server.url());
        Context context = RuntimeEnvironment.getApplication();
        dir = new File(context.getCacheDir(), "downloads");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadWithProgressSavesTheServersFile() throws Exception {
        File target = new File(dir, "m1001.zip");
        TestObserver<FileInfo> observer = DownloadMgr.getIns()
                .downloadWithProgress(server.url() + "/files/materials/m1001.zip", target.getPath()).test();
        // awaitTerminalEvent returns false on timeout, so the test fails here instead of running
        // the later asserts on partial values.
        assertTrue(observer.awaitTerminalEvent(20, TimeUnit.SECONDS));
        observer.assertNoErrors().assertComplete();

        List<FileInfo> steps = observer.values();
        FileInfo last = steps.get(steps.size() - 1);
        // Progress starts at 0, and the last step, with mIsDone set, reports 100; the steps in
        // between are not checked.
        assertEquals(0, steps.get(0).mProgress);
        assertTrue(last.mIsDone);
        assertEquals(100, last.mProgress);
        // The path is relative to the working directory, and the downloaded file must match this
        // stub byte for byte.
        byte[] expected = Files.readAllBytes(new File("stubs/replacement/data/files/materials/m1001.zip").toPath());
        assertArrayEquals(expected, Files.readAllBytes(last.mFile.toPath()));
        // After completion, no file with the _tmp suffix is left beside the target.
        assertTrue(!new File(dir, "m1001.zip_tmp").exists());
    }

    @Test
    public void httpDownloaderChecksTheMd5() throws Exception {
        String url = server.url() + "/files/images/m1001.png";
        File good = new File(dir, "good.png");
        // The expected MD5 is computed from the same stub file the server returns, so the check
        // passes and the target file is the only value emitted.
        TestObserver<File> ok = HttpDownloader.getInstance()
                .downloadFile(url, good.getPath(), com.yy.mobile.util.MD5Utils.fileMd5(
                        new File("stubs/replacement/data/files/images/m1001.png"))).test();
        // The MD5 step hands on the file and completes.
        assertTrue(ok.awaitTerminalEvent(20, TimeUnit.SECONDS));
        ok.assertNoErrors().assertValue(good);

        // another url: the dispatcher ignores a request for a url whose finished download it has not yet let go
        TestObserver<File> bad = HttpDownloader.getInstance()
                .downloadFile(server.url() + "/files/images/m1002.png", new File(dir, "bad.png").getPath(), "0123456789abcdef").test();
        assertTrue(bad.awaitTerminalEvent(20, TimeUnit.SECONDS));
        // A digest that does not match the downloaded bytes ends the stream with an error whose
        // message is exactly this text.
        bad.assertError(e -> "verify MD5 failure".equals(e.getMessage()));
    }

    @Test
    public void missingFileFailsWithTheHttpCode() throws Exception {
        TestObserver<File> observer = DownloadMgr.getIns()
                .download(server.url() + "/files/none.zip", new File(dir, "none.zip").getPath()).test();
        assertTrue(observer.awaitTerminalEvent(30, TimeUnit.SECONDS));
        // A 404 arrives as a DownloadException with the response-error code, and its message
        // includes the status.
        observer.assertError(e -> e instanceof DownloadException
                && ((DownloadException) e).getCode() == DownloadException.DOWNLOAD_CODE_ERROR_RESPONSE_EXCEPTION
                && e.getMessage().contains("404"));
        // The failed download leaves no file at the target path.
        assertTrue(!new File(dir, "none.zip").exists());
    }
}
