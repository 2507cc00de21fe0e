/*
 * Exercises OssRepository's upload calls against a local backend and checks that the URL each
 * upload returns serves back exactly the bytes sent. Test files hold random bytes seeded by their
 * size, so a given size always yields the same content, and they are written to the app's cache
 * directory. Repositories are cleared before every test so each test gets a new instance. The
 * failure test stops the shared server partway and starts a new one in finally, so later tests
 * still have a backend, possibly on a different URL.
 */
package com.ai.fly.repository;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ai.fly.base.bean.UploadResult;
import com.ai.fly.base.repository.OssRepository;

import e.o.a.repository.RepositoryManager;

import io.reactivex.observers.TestObserver;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.backend.BackendServer;

/** NET-2: OssRepository uploads with an STS token from commui.getSTS; the stored file is served back. */
@RunWith(RobolectricTestRunner.class)
public class OssRepositoryTest {

    /**
     * Not final, because the failure test replaces it with a newly started server.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start();
        System.setProperty("vfly.backend", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void freshRepositories() {
        // Makes getRepository build a new instance for each test, after the current backend URL
        // has been set.
        RepositoryManager.repositories.clear();
    }

    private static File file(String name, int size) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        byte[] bytes = new byte[size];
        // Seeding with the size makes the bytes repeatable: for example, every 1000-byte file gets
        // the same content.
        new Random(size).nextBytes(bytes);
        Files.write(f.toPath(), bytes);
        return f;
    }

    private static byte[] served(String url) throws Exception {
        // A new client for each fetch. The try block closes the response even when the status
        // assertion fails.
        try (Response rsp = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, rsp.code());
            return rsp.body().bytes();
        }
    }

    @Test
    public void NET2_uploadIsStoredAndItsUrlServesItBack() throws Exception {
        File video = file("clip.mp4", 40000);
        TestObserver<UploadResult> up = RepositoryManager.getRepository(OssRepository.class).uploadFile(video.getPath()).test();
        // Waits up to 30 s for completion or an error. If the wait times out, the assertion fails.
        assertTrue(up.awaitTerminalEvent(30, TimeUnit.SECONDS));
        up.assertNoErrors();
        // Takes the last emitted value as the result, however many values were emitted.
        UploadResult result = up.values().get(up.valueCount() - 1);
        // The stored object must be under the server's moment path and keep the file's extension.
        assertTrue(result.url.startsWith(server.url() + "/moment/"));
        assertTrue(result.url.endsWith(".mp4"));
        assertArrayEquals(Files.readAllBytes(video.toPath()), served(result.url));
    }

    @Test
    public void progressUploadReportsSizesUpToComplete() throws Exception {
        // 300 times 1024 is 307200 bytes, large enough that more than one emitted value is
        // expected.
        File video = file("big.mp4", 300 * 1024);
        TestObserver<UploadResult> up = RepositoryManager.getRepository(OssRepository.class)
                .uploadFileWithProgress(video.getPath()).test();
        assertTrue(up.awaitTerminalEvent(30, TimeUnit.SECONDS));
        up.assertNoErrors();
        List<UploadResult> steps = up.values();
        UploadResult last = steps.get(steps.size() - 1);
        // Only the final value must be marked complete; the earlier values report progress.
        assertTrue(last.complete);
        assertTrue(steps.size() > 1);
        assertArrayEquals(Files.readAllBytes(video.toPath()), served(last.url));
    }

    @Test
    public void aMissingFileAndADroppedServerFail() throws Exception {
        // This file was never written, so the upload must end with exactly one error.
        TestObserver<UploadResult> missing = RepositoryManager.getRepository(OssRepository.class)
                .uploadFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.mp4").getPath()).test();
        assertTrue(missing.awaitTerminalEvent(30, TimeUnit.SECONDS));
        assertEquals(1, missing.errorCount());

        // Stopping the shared server makes the next upload's requests fail.
        server.stop();
        try {
            TestObserver<UploadResult> dropped = RepositoryManager.getRepository(OssRepository.class)
                    .uploadFile(file("late.mp4", 1000).getPath()).test();
            assertTrue(dropped.awaitTerminalEvent(30, TimeUnit.SECONDS));
            assertEquals(1, dropped.errorCount());
        } finally {
            // The server is restarted even when an assertion above fails. The property is updated
            // because the new server may listen on another port.
            server = BackendServer.start();
            System.setProperty("vfly.backend", server.url());
        }
    }
}
