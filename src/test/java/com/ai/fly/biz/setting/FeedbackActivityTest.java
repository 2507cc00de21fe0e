/*
 * Drives the settings and feedback screens under Robolectric against a local backend server
 * started once for the class, whose address reaches the app through the "vfly.backend" system
 * property. Each test fills the form, clicks submit and uses the polling helper to wait until the
 * feedback activity finishes. It then reads the server's recorded feedback list at the size it had
 * before the submit, so entries from other tests do not matter. One test checks the sent fields
 * and image; the other checks that a logged line reaches the uploaded log zip.
 */
package com.ai.fly.biz.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ai.fly.Host;
import com.ai.fly.R;
import com.ai.fly.VFlyApplication;
import com.google.gson.JsonObject;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import e.o.a.repository.RepositoryManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import log.util.KLog;
import tv.athena.klog.api.ILogService;
import app.service.ServiceLocator;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import replacement.backend.BackendServer;

/** SET-6: feedback from the settings screen arrives at the server with its image. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /**
     * Shared by both tests: started before the first test and stopped after the last.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start();
        // Set in the class setup, before any test builds an activity, so the address is already in
        // place when the app reads it.
        System.setProperty("vfly.backend", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        // Empties the static repository collection so that each test gets newly made repositories
        // instead of ones from an earlier test.
        RepositoryManager.repositories.clear();
        Host.prepare();
    }

    /**
     * Polls up to 300 times, 50 ms apart (about 15 seconds), running pending main-looper tasks
     * between checks so work posted back to the main thread can finish; the final check is
     * returned so a timeout fails the caller's assert.
     */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return condition.getAsBoolean();
    }

    /**
     * Reads the whole body at a URL; used to fetch the uploaded image back from the address the
     * server recorded.
     */
    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void set6_feedbackArrivesWithItsImage() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.mFeedbackLayout).performClick();
        // The click must have started the feedback screen with "from" = 1, which is the value
        // later expected as submit_type.
        Intent start = shadowOf(settings).getNextStartedActivity();
        assertEquals(1, start.getIntExtra("from", 0));
        // Built from the captured intent so the feedback screen sees the same extras.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, start).setup().get();

        // nothing typed: nothing to send
        TextView submit = feedback.findViewById(R.id.submit_tv);
        assertFalse(submit.isEnabled());
        ((EditText) feedback.findViewById(R.id.content_et)).setText("Export stops at 90%");
        assertTrue(submit.isEnabled());
        ((EditText) feedback.findViewById(R.id.contact_et)).setText("mia@mail.example");

        // problem type from the list
        feedback.findViewById(R.id.problem_layout).performClick();
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking item index 1, the second entry, is expected to set problemType to 2 and show
        // that entry's label.
        shadowOf(list).clickOnItem(1);
        assertEquals(2, feedback.problemType);
        assertEquals("Export fails", ((TextView) feedback.findViewById(R.id.problem_tv)).getText().toString());

        // a screenshot: the image button opens the picker (ImageView.setImageURI can't decode a file
        // under this host, so the picked path is set as onActivityResult sets it)
        feedback.findViewById(R.id.image_layout).performClick();
        // Only the start of the picker is checked; no result is delivered to the activity.
        assertTrue(shadowOf(feedback).getNextStartedActivityForResult() != null);
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        Files.write(shot.toPath(), "png bytes".getBytes(StandardCharsets.UTF_8));
        feedback.imagePath = shot.getPath();

        // Counting first lets the new entry be read at index `before`, whatever earlier tests
        // submitted.
        int before = server.feedbacks().size();
        submit.performClick();
        // Submission completes asynchronously, and the activity finishing is taken as the sign
        // that it is done.
        assertTrue(await(feedback::isFinishing));
        assertEquals(before + 1, server.feedbacks().size());
        JsonObject sent = server.feedbacks().get(before);
        assertEquals("Export stops at 90%", sent.get("content").getAsString());
        assertEquals("2", sent.get("type").getAsString());
        assertEquals("1", sent.get("submit_type").getAsString());
        assertEquals("mia@mail.example", sent.get("phone").getAsString());
        // The images array holds URLs; fetching the first one and decoding it must give back the
        // exact bytes written to the file.
        assertEquals("png bytes", new String(get(sent.getAsJsonArray("images").get(0).getAsString()), StandardCharsets.UTF_8));
    }

    /** STAT-5: a line logged through the app's log service is in the log zip that feedback sends. */
    @Test
    public void stat5_loggedLinesReachTheFeedbackZip() throws Exception {
        // With %d and 271 the message reads "export stopped at frame 271", the text the zip is
        // later searched for.
        KLog.info("Stat5", "export stopped at frame %d", 271);
        // Flushed so the line is written out before the feedback submit collects the logs.
        ServiceLocator.ServiceRegistry.getService(ILogService.class).flush();
        // Built with no intent, so no "from" extra is supplied here.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.content_et)).setText("Export stops");
        int before = server.feedbacks().size();
        feedback.findViewById(R.id.submit_tv).performClick();
        assertTrue(await(feedback::isFinishing));

        String zipped = "";
        // log_url points at the uploaded zip; each entry's name and then its content are appended
        // to one string.
        try (ZipInputStream zip = new ZipInputStream(new URL(server.feedbacks().get(before).get("log_url").getAsString()).openStream())) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                zipped += e.getName() + "\n" + new String(zip.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        // The (?s) flag lets .* span lines: some entry name must end in .xlog, followed somewhere
        // by a line holding " I/Stat5: " and the message. The zipped text is the failure message,
        // so a mismatch shows what arrived.
        assertTrue(zipped, zipped.matches("(?s).*\\.xlog\n.* I/Stat5: export stopped at frame 271\n.*"));
    }
}
