// Stand-in for the transvod SDK's native library (libtransvod, not served): the native methods of
// com.yy.transvod.download.DownloadManager, as a Robolectric shadow that the host registers
// (src/test/resources/robolectric.properties). The VOD cache is plain: a download GETs the url
// (the asked byte range) into <cacheDir>/<md5 of url> on its own thread and answers through the
// manager's onNativeCallback: 1 video size, 5 progress, 4 speed, then 2 finished or 3 error (the
// HTTP status, or -1 when the connection fails).
package replacement.transvod;

import com.yy.transvod.download.DownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(DownloadManager.class)
public class TransVodNative {

    @RealObject
    private DownloadManager manager;
    private File cacheDir;
    private final Map<String, Thread> running = new ConcurrentHashMap<>();

    /** The cache file of a url. */
    public static File cacheFile(File cacheDir, String url) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            return new File(cacheDir, String.format("%032x", new BigInteger(1, md5)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected static void nativeClassInit() {
    }

    @Implementation
    protected void nativeSetup(String gslbAppId, String deviceId, String localize, String cacheDir, String configure) {
        this.cacheDir = new File(cacheDir);
    }

    @Implementation
    protected void nativeStartDownloadMedia(final String id, final long offset, final long len, byte[] options) {
        Thread thread = new Thread(() -> download(id, offset, len), "transvod-" + id);
        running.put(id, thread);
        thread.start();
    }

    @Implementation
    protected void nativeStopDownloadMedia(String url) {
        Thread thread = running.remove(url);
        if (thread != null) {
            thread.interrupt();
        }
    }

    @Implementation
    protected void nativeRemoveCache(String url, boolean all) {
        File[] files = all ? cacheDir.listFiles() : new File[] {cacheFile(cacheDir, url)};
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    @Implementation
    protected void nativeRelease() {
        for (String url : running.keySet()) {
            nativeStopDownloadMedia(url);
        }
    }

    @Implementation
    protected void nativeSetNetState(int state) {
    }

    private void download(String id, long offset, long len) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(id).openConnection();
            if (offset > 0 || len >= 0) {
                conn.setRequestProperty("Range", "bytes=" + offset + "-" + (len >= 0 ? String.valueOf(offset + len - 1) : ""));
            }
            int status = conn.getResponseCode();
            if (status / 100 != 2) {
                callback(id, 3, false, status, 0);
                return;
            }
            long total = conn.getContentLengthLong();
            callback(id, 1, false, total, 0);
            cacheDir.mkdirs();
            long loaded = 0;
            long start = System.currentTimeMillis();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(cacheFile(cacheDir, id))) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    out.write(buf, 0, n);
                    callback(id, 4, loaded == 0, (loaded + n) * 1000 / Math.max(1, System.currentTimeMillis() - start), loaded + n);
                    loaded += n;
                    callback(id, 5, false, loaded, total);
                }
            }
            callback(id, 2, false, loaded, 0);
        } catch (Exception e) {
            callback(id, 3, false, -1, 0);
        } finally {
            running.remove(id);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void callback(String id, int code, boolean start, long result, long extra) {
        try {
            Method m = DownloadManager.class.getDeclaredMethod("onNativeCallback",
                    String.class, int.class, boolean.class, long.class, long.class);
            m.setAccessible(true);
            m.invoke(manager, id, code, start, result, extra);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
