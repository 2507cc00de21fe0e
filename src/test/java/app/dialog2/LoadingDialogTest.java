/*
 * Robolectric tests that drive three real screens and check the loading UI each one shows while
 * work is in flight: the music upload's progress dialog, the image cropper's loading dialog, and
 * the feedback screen's loading layer. Each test starts a local backend and points the app's URL
 * config and upload service at it, so network calls finish for real. The tests then poll with
 * await until the work completes and the UI closes.
 */
package app.dialog2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ai.fly.Host;
import com.ai.fly.base.repository.UserRepository;
import com.ai.fly.biz.setting.FeedbackActivity;
import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.bi.musicstore.music.ui.LocalMusicSelectFragment;
import com.bi.musicstore.music.ui.UploadMusicActivity;
import com.bi.musicstore.music.ui.UploadedMusicFragment;
import com.yy.bi.videoeditor.cropper.VEImageCropperActivity;

import e.o.a.repository.RepositoryManager;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import replacement.backend.BackendServer;

/** UTIL-13 from the program's screens: the music upload's progress dialog, the cropper's and the feedback screen's loading layer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoadingDialogTest {

    /**
     * A fresh backend is started before each test and stopped after it.
     */
    private BackendServer server;
    private Application application;

    @Before
    public void setUp() throws Exception {
        // Host.prepare runs before the application is read and before any client is built from the
        // URL config.
        Host.prepare();
        application = RuntimeEnvironment.getApplication();
        server = BackendServer.start();
        // Shown code does not read the vfly.backend property; tearDown clears it so it does not
        // leak into later tests.
        System.setProperty("vfly.backend", server.url());
        // The UrlConfig API clients took their host when first loaded, maybe an earlier test's server.
        app.metrics.UrlConfig.UrlGroup api = (app.metrics.UrlConfig.UrlGroup) app.metrics.UrlConfig.getDefaultConfig();
        // All three host slots get this server's URL, so whichever one getResolvedUrl picks points
        // here.
        api.productUrl = api.testUrl = api.preUrl = server.url();
        // The upload service is rebuilt so it uses the new host rather than one captured earlier.
        app.upload.MusicUploadService.INSTANCE.createService(api.getResolvedUrl());
        // Clearing the cached repositories makes getRepository build new ones against this test's
        // server; tearDown clears them again.
        RepositoryManager.repositories.clear();
    }

    @After
    public void tearDown() {
        System.clearProperty("vfly.backend");
        RepositoryManager.repositories.clear();
        server.stop();
    }

    /**
     * Polls up to 1000 times with a 20 ms sleep, which is about 20 s at most. Each round idles the
     * main looper, so callbacks that background work posts there get run. The final assertion
     * fails the test if the condition never became true.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /** UTIL-13: uploading a track shows the progress dialog at 0% and closes it when the file is up. */
    @Test
    public void util13_musicUploadProgressShowsMovesAndCloses() throws Exception {
        // The upload is tried as a signed-in user; blockingFirst waits for the login to finish
        // first.
        RepositoryManager.getRepository(UserRepository.class).login(2, "google-mia", "id-token", null).blockingFirst();
        UploadMusicActivity activity = Robolectric.buildActivity(UploadMusicActivity.class,
                new Intent(application, UploadMusicActivity.class).putExtra("record_duration", 12)).setup().get();
        UploadedMusicFragment uploaded = (UploadedMusicFragment) activity.getSupportFragmentManager().findFragmentByTag("UploadedMusicFragment");
        // The upload button opens a confirmation AlertDialog. Pressing its positive button and
        // idling the looper brings up the local-music fragment.
        uploaded.getView().findViewById(com.bi.musicstore.R.id.upload_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        LocalMusicSelectFragment local = (LocalMusicSelectFragment) activity.getSupportFragmentManager().findFragmentByTag("LocalMusicSelectFragment");

        File song = new File(activity.getCacheDir(), "my_song.mp3");
        // A 3000-byte file of zeros serves as the track; only its path, name and duration are
        // handed to onUploadClick.
        Files.write(song.toPath(), new byte[3000]);
        MusicStoreInfoData music = new MusicStoreInfoData();
        music.musicPath = song.getPath();
        music.name = "My song";
        music.musicDuration = 3000;
        local.onUploadClick(music);

        app.ui.widget.LoadingDialog2 progress = local.getMProgressDialog();
        assertTrue(progress.dialog.isShowing());
        String loading = activity.getString(com.bi.musicstore.R.string.str_app_try_loading);
        // At the start the message is the loading text with "0%" appended, and the bar is at 0.
        assertEquals(loading + "0%", progress.messageView.getText().toString());
        assertEquals(0, progress.progressBar.getProgress());

        // The file's upload closes it.
        await(() -> !progress.dialog.isShowing());
    }

    /** UTIL-13: the cropper's loading dialog is up with its message while the crop runs, and closes with it. */
    @Test
    public void util13_cropRunsBehindTheLoadingDialog() throws Exception {
        File in = new File(application.getCacheDir(), "in.png");
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(in)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment input = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(input, "input").commitNow();
        VEImageCropperActivity.CropOption option = new VEImageCropperActivity.CropOption();
        option.aspectX = 1;
        option.aspectY = 1;
        VEImageCropperActivity.start(input, Uri.fromFile(in), Uri.fromFile(new File(application.getCacheDir(), "out.png")), option, 7);
        VEImageCropperActivity cropper = Robolectric.buildActivity(VEImageCropperActivity.class,
                shadowOf(host).getNextStartedActivityForResult().intent).setup().get();

        // Pressing done starts the crop.
        cropper.findViewById(com.ai.fly.R.id.ve_image_crop_done).performClick();
        // The crop's answer waits on the main looper; only the dialog's transaction runs here.
        cropper.getSupportFragmentManager().executePendingTransactions();
        // The dialog is read from the activity right after the click, while the crop is still
        // running.
        LoadingDialog2 dialog = cropper.progressDialog;
        assertTrue(dialog.isShowing());
        TextView message = dialog.getDialog().findViewById(com.bi.baseui.R.id.loading_dialog2_message);
        assertEquals(cropper.getString(com.ai.fly.R.string.video_progress_wait), message.getText().toString());

        // The cropper finishes with RESULT_OK once the crop is done, and by then its dialog is
        // closed.
        await(cropper::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        assertFalse(dialog.isShowing());
    }

    /** UTIL-13: sending feedback shows the screen's loading layer until the server answers. */
    @Test
    public void util13_feedbackWaitsBehindTheLoadingView() throws Exception {
        // The extra "from" = 1 is the launch argument the screen is built with.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent(application, FeedbackActivity.class).putExtra("from", 1)).setup().get();
        ((EditText) feedback.findViewById(com.ai.fly.R.id.content_et)).setText("The export stops");
        feedback.findViewById(com.ai.fly.R.id.submit_tv).performClick();
        android.view.ViewGroup content = feedback.findViewById(android.R.id.content);
        // The loading view is expected as the last child added to the content root after submit.
        View loading = content.getChildAt(content.getChildCount() - 1);
        assertTrue(loading instanceof com.ai.fly.base.widget.CommonLoadingView);
        assertEquals(View.VISIBLE, loading.getVisibility());

        // The activity finishes only after the server has answered; the server then holds exactly
        // one feedback.
        await(feedback::isFinishing);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(1, server.feedbacks().size());
    }
}
