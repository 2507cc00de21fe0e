/*
 * Exercises VideoPreviewViewModel against a BackendServer started once for the class, with its URL
 * set in "vfly.backend". RepositoryManager.repositories is cleared at start and end so that no
 * cached repository carries over from another test class. Each test calls one model method and
 * then polls with await() until a LiveData holds the moment, the load status or the remove status.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ai.fly.base.wup.VF.MomentWrap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import app.live.TaskResult;
import e.o.a.repository.RepositoryManager;
import replacement.backend.BackendServer;

/** SHARE-5 and SHARE-7: the posted video's screen model asks the replacement server for a moment and to remove it. */
@RunWith(RobolectricTestRunner.class)
public class VideoPreviewViewModelTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start();
        System.setProperty("vfly.backend", server.url());
        RepositoryManager.repositories.clear();
    }

    @AfterClass
    public static void stopServer() {
        RepositoryManager.repositories.clear();
        server.stop();
    }

    /**
     * Up to 200 rounds of idling the main looper and sleeping 50 ms; it returns on timeout without
     * failing, leaving the assertions to report the failure.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void share5_momentDetailArrives() throws Exception {
        VideoPreviewViewModel model = new VideoPreviewViewModel((Application) RuntimeEnvironment.getApplication());
        model.getMomentDetail(501L);
        // The loading flag is already true when getMomentDetail returns, and it must be false
        // again once the moment has arrived.
        assertEquals(true, model.isMomentLoading());

        await(() -> model.getMomentWrapLiveData().getValue() != null);
        MomentWrap wrap = model.getMomentWrapLiveData().getValue();
        assertNotNull(wrap);
        assertEquals(501L, wrap.lMomId);
        assertEquals("m1001", wrap.sMaterialId);
        // Moment 501 on the server carries material m1001 and a video URL on the server's own
        // host.
        assertEquals(server.url() + "/files/videos/moment_1.mp4", wrap.tVideo.sVideoUrl);
        assertEquals(false, model.isMomentLoading());
    }

    @Test
    public void share5_unknownMomentShowsTheServersMessage() throws Exception {
        VideoPreviewViewModel model = new VideoPreviewViewModel((Application) RuntimeEnvironment.getApplication());
        model.getMomentDetail(999999L);
        // Code 2 marks a failed load, and the text carries the server's message.
        await(() -> model.getLoadStatus().getValue() != null && model.getLoadStatus().getValue().code == 2);
        TaskResult status = model.getLoadStatus().getValue();
        assertEquals(2, status.code);
        assertEquals("moment not found", status.text);
    }

    @Test
    public void share7_removingWhileSignedOutFails() throws Exception {
        VideoPreviewViewModel model = new VideoPreviewViewModel((Application) RuntimeEnvironment.getApplication());
        // No sign-in happens in this test, so removal must end with code 2 and the text "not
        // logged in".
        model.removeMoment(501L);
        await(() -> model.getRemoveStatus().getValue() != null && model.getRemoveStatus().getValue().code == 2);
        assertEquals("not logged in", model.getRemoveStatus().getValue().text);
    }
}
