package tv.athena.config.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import replacement.backend.BackendServer;

/**
 * UTIL-2 with NET-7: the Application starts the config centre (AppConfig.init), which fetches
 * /configs/mob from the replacement server; the values then answer AppConfig's readers and reach
 * the key callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start();
        System.setProperty("vfly.backend", server.url());
        // a device up for a while: the provider skips refreshes within a second of boot
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("vfly.backend");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void UTIL2_serverValuesChangeTheReadersAnswers() throws Exception {
        List<String> told = new ArrayList<>();
        AppConfig.INSTANCE.registerKeyChanged("bitmap_scale_size", told::add);
        AppConfig.INSTANCE.init("vfly");
        await(() -> AppConfig.INSTANCE.getInt("bitmap_scale_size", 0) == 90 && told.contains("90"));
        assertEquals(90, AppConfig.INSTANCE.getInt("bitmap_scale_size", 0));
        assertEquals(2048L, AppConfig.INSTANCE.getLong("upload_big_file_size", 512));
        assertEquals("vfly", AppConfig.INSTANCE.getString("support_sha1_bucket", "isoda-inner,isoda"));
        assertTrue(told.contains("90"));
        // "false" is not a number: the boolean reader keeps its default; absent keys do too
        assertTrue(AppConfig.INSTANCE.getBoolean("enable_fuck_glide_log", true));
        assertEquals(7, AppConfig.INSTANCE.getInt("no_such_key", 7));
    }

    @Test
    public void withTheServerDownTheDefaultsAnswer() throws Exception {
        server.stop();
        AppConfig.INSTANCE.init("vfly");
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(512L, AppConfig.INSTANCE.getLong("upload_big_file_size", 512));
        assertEquals("d", AppConfig.INSTANCE.getString("bitmap_scale_size", "d"));
    }
}
