package tv.athena.config.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.imageutil.ImageConfigHolder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import replacement.backend.BackendServer;

/**
 * NET-7, UTIL-2 and STAT-7 from the program's start: the Application starts the config centre
 * (AppConfig.init), whose fetch of /configs/mob from the replacement server (running before the
 * start, as for the README's start) changes the readers' answers, reaches the key callbacks and
 * reports its return code.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    private static BackendServer server;
    private static final List<String> told = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void serverUp() throws Exception {
        server = BackendServer.start();
        System.setProperty("vfly.backend", server.url());
        AppConfig.INSTANCE.registerKeyChanged("bitmap_scale_size", told::add);
    }

    @AfterClass
    public static void serverDown() {
        server.stop();
        System.clearProperty("vfly.backend");
    }

    @Test
    public void net7_util2_stat7_theStartFetchesTheServersConfig() throws Exception {
        String returnCode = "returnCode scode=0 uri=" + server.url() + "/configs/mob time=";
        for (int i = 0; i < 500 && !told.contains("75"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(0.75f, ImageConfigHolder.INSTANCE.getScaleFactor(), 0.001f);
        assertEquals(2048L, AppConfig.INSTANCE.getLong("upload_big_file_size", 512));
        assertEquals("vfly", AppConfig.INSTANCE.getString("support_sha1_bucket", "isoda-inner,isoda"));
        assertTrue(told.contains("75"));
        assertTrue(ShadowLog.getLogsForTag("HiidoSDK").stream()
                .anyMatch(l -> l.msg.startsWith(returnCode) && l.msg.endsWith(" code=200")));
        // "false" is not a number: the boolean reader keeps its default; absent keys do too
        assertTrue(AppConfig.INSTANCE.getBoolean("enable_fuck_glide_log", true));
        assertEquals(7, AppConfig.INSTANCE.getInt("no_such_key", 7));
    }
}
