/*
 * Drives the share sheet of a posted video through a ShareController bound to a Robolectric
 * activity. A BackendServer is started once for the class, and its URL is published in the
 * "vfly.backend" system property so that the app's requests reach it. Each test opens the sheet
 * with sheet() and clicks one button. It then polls with await() until the asynchronous result
 * shows up, and checks the sent intent, the saved bytes, the clipboard text or the callback log in
 * reported. The FileProvider root cache is cleared before each test so that provider URIs resolve
 * against that test's own data directory.
 */
package app.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.ai.fly.R;
import com.bi.baseapi.service.share.wrapper.PlatformDef;
import com.dralavo.commonutil.util.AppCacheFileUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import replacement.backend.BackendServer;

/** SHARE-8: the share sheet of a posted video (ShareController.showSaveDialog), against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class ShareVideoTest {

    private static BackendServer server;
    private AppCompatActivity activity;
    private ShareController controller;
    /**
     * Callback log holding "click <fromType>" for onShareClick and "<from> <platform>" for
     * onSharePlatformClick; dismissals are not recorded, so an empty list means no click was
     * reported.
     */
    private final List<String> reported = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start();
        // Must be set before any controller is built, so the app's network calls go to the
        // server's URL.
        System.setProperty("vfly.backend", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void open() throws Exception {
        // FileProvider caches its path roots statically; clearing sCache through reflection forces
        // a re-read of the roots, which would otherwise point at a previous test's data directory.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        controller = new ShareController(activity);
        controller.setCallback(new ShareCallback() {
            @Override
            public void onShareClick(int fromType) {
                reported.add("click " + fromType);
            }

            @Override
            public void onSharePlatformClick(int from, PlatformDef platform) {
                reported.add(from + " " + platform);
            }

            @Override
            public void onShareDismiss(int from) {
            }
        });
    }

    private VideoSaveFragment sheet(boolean mine) {
        // Moment 501 with a video URL on the server; the boolean mine decides whether owner-only
        // buttons such as delete are offered, and the delete test passes true.
        controller.showSaveDialog(501L, server.url() + "/files/videos/moment_1.mp4", mine);
        // Runs the pending fragment transaction so that findFragmentByTag can return the sheet.
        shadowOf(Looper.getMainLooper()).idle();
        return (VideoSaveFragment) activity.getSupportFragmentManager().findFragmentByTag("VideoSaveFragment");
    }

    /**
     * Polls up to 200 times with a 50 ms sleep, about 10 s in all, idling the main looper each
     * round so results posted from background work get delivered; on timeout it returns quietly
     * and leaves the next assertion to fail.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void share8_whatsappGetsTheDownloadedVideo() throws Exception {
        VideoSaveFragment sheet = sheet(false);
        sheet.requireView().findViewById(R.id.shareWhatsappTv).performClick();

        // A one-element array lets the lambda store the intent it found.
        Intent[] sent = new Intent[1];
        await(() -> (sent[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertNotNull("no share intent", sent[0]);
        assertEquals("com.whatsapp", sent[0].getPackage());
        Uri uri = sent[0].getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.ai.fly.fileprovider", uri.getAuthority());
        // The URI's last segment must name the downloaded local copy, and that copy's bytes must
        // equal the fixture file the server serves.
        File local = sheet.getViewModel().getOriginalVideoFile();
        assertEquals(local.getName(), uri.getLastPathSegment());
        byte[] expected = Files.readAllBytes(new File("stubs/replacement/data/files/videos/moment_1.mp4").toPath());
        assertArrayEquals(expected, Files.readAllBytes(local.toPath()));
    }

    @Test
    public void share8_saveCopiesTheVideoToTheAlbumAsMp4() throws Exception {
        sheet(false).requireView().findViewById(R.id.shareDownloadTv).performClick();
        // The success toast marks the end of the asynchronous copy, so its text is what the test
        // waits for.
        String saved = activity.getString(R.string.str_save_success);
        await(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(saved, ShadowToast.getTextOfLatestToast());
        // The album must hold exactly one file, named "vfly_" followed by a dot-free stem and
        // ".mp4".
        File[] album = AppCacheFileUtil.getCacheDir("result_video").listFiles();
        assertEquals(1, album.length);
        assertTrue(album[0].getName(), album[0].getName().matches("vfly_[^.]+\\.mp4"));
        assertArrayEquals(Files.readAllBytes(new File("stubs/replacement/data/files/videos/moment_1.mp4").toPath()),
                Files.readAllBytes(album[0].toPath()));
    }

    @Test
    public void share8_copyLinkPutsTheVideoUrlOnTheClipboard() {
        sheet(false).requireView().findViewById(R.id.shareCopyLinkTv).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy link stores the remote URL unchanged and downloads nothing, so the check runs right
        // after the click without waiting.
        assertEquals(server.url() + "/files/videos/moment_1.mp4", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void share7_deletingMyVideoIsConfirmedFirst() {
        sheet(true).requireView().findViewById(R.id.shareDeleteTv).performClick();
        // Idling shows the confirm dialog; reported stays empty until OK is pressed, which shows
        // the callback fires only after confirmation, as "click 3".
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(0, reported.size());
        confirm.findViewById(R.id.box_alert_dialog_ok_btn).performClick();
        assertEquals("click 3", reported.get(0));
    }
}
