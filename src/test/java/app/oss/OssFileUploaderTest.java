package app.oss;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bi.basesdk.oss.OssTokenBean;
import com.bi.basesdk.oss.UploadException;

import io.reactivex.observers.TestObserver;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import replacement.backend.BackendServer;

/**
 * The user music upload: an anonymous upload token from the UrlConfig API
 * (biugo-video/upload/oss/getUploadTokenAnonymous), then OSS puts through OssFileUploader, plain and
 * resumable in 256 KiB parts, against the replacement server, which serves the files back.
 */
@RunWith(RobolectricTestRunner.class)
public class OssFileUploaderTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start();
        // UrlConfig reads the host once, when it is first loaded.
        System.setProperty("vfly.backend", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void anonymousTokenHasOneTargetPerFileOnTheServer() {
        TestObserver<OssTokenBean> token = new UploadTokenClient().requestUploadToken(2).test();
        assertTrue(token.awaitTerminalEvent(20, TimeUnit.SECONDS));
        token.assertNoErrors();
        OssTokenBean bean = token.values().get(0);
        assertEquals(2, bean.fileObjs.size());
        assertEquals(server.url(), bean.endpoint);
        assertTrue(bean.fileObjs.get(0).url.startsWith(server.url() + "/"));
    }

    @Test
    public void tokenRefusedByTheServerFailsWithFetchTokenCode() {
        // The server refuses a token for no file; the mapper turns that into -300.
        TestObserver<OssTokenBean> token = new UploadTokenClient().requestUploadToken(0).test();
        assertTrue(token.awaitTerminalEvent(20, TimeUnit.SECONDS));
        token.assertError(e -> e instanceof UploadException && ((UploadException) e).getCode() == -300);
    }

    @Test
    public void plainUploadStoresEveryFileAndServesItBack() throws Exception {
        File a = file("a.mp3", 3000);
        File b = file("b.mp3", 5000);
        UploadResult last = upload(new OssFileUploader(Arrays.asList(a, b), false));
        assertTrue(last.isFinished());
        assertEquals(100, last.getProgress());
        assertServed(last.getInfos().get(0));
        assertServed(last.getInfos().get(1));
    }

    @Test
    public void bigFileInPartsModeGoesUpResumably() throws Exception {
        File big = file("big.mp3", 700 * 1024);
        UploadResult last = upload(new OssFileUploader(Arrays.asList(big), true));
        assertTrue(last.isFinished());
        assertServed(last.getInfos().get(0));
    }

    private static UploadResult upload(OssFileUploader uploader) {
        TestObserver<UploadResult> observer = uploader.upload().test();
        long end = System.currentTimeMillis() + 30000;
        // The per-file results come back on the main thread.
        while (observer.valueCount() == 0 || !observer.values().get(observer.valueCount() - 1).isFinished()) {
            if (System.currentTimeMillis() > end || observer.errorCount() > 0) {
                break;
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        observer.assertNoErrors().assertComplete();
        List<UploadResult> values = observer.values();
        return values.get(values.size() - 1);
    }

    private static File file(String name, int size) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        Files.write(f.toPath(), bytes);
        return f;
    }

    private static void assertServed(UploadInfo info) throws Exception {
        assertTrue(info.getOssReqId().length() > 0);
        try (Response rsp = new OkHttpClient().newCall(new Request.Builder().url(info.getUploadedUrl()).build()).execute()) {
            assertEquals(200, rsp.code());
            assertArrayEquals(Files.readAllBytes(info.getLocalFile().toPath()), rsp.body().bytes());
        }
    }
}
