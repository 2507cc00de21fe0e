/*
 * Drives the editor's Make through to MaterialEditResultActivity, then checks the result screen's
 * post, save and share actions under Robolectric. One BackendServer serves the whole class: it is
 * started before the first test and stopped after the last. Before each test,
 * EditorScreens.prepare runs, FileProvider's cache is cleared and storage permissions are granted;
 * after each test, open editors are closed. The make tests fill a template's inputs and read the
 * result from the fragment. The share tests instead write an exported file, start the screen with
 * a static starter on a bare host activity, and rebuild it from the intent that host recorded,
 * through openResult. Started intents are consumed in order, so a helper that drains them has to
 * run after the test has read the ones it needs.
 */
package com.ai.fly.biz.material.edit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ai.fly.biz.material.edit.EditorScreens.await;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ai.fly.R;
import com.ai.fly.base.repository.UserRepository;
import com.ai.fly.biz.login.LoginActivity;
import com.ai.fly.biz.main.MainActivity;
import com.bi.basesdk.pojo.MaterialItem;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.base.loading.CircleProgressDialog;
import app.material.edit.ImageResultFragment;
import app.videoedit.input.ImageInputComponent;
import app.videoedit.input.ImageInputComponent2;
import app.videoedit.input.InputCameraComponent;
import com.yy.bi.videoeditor.VideoEditFragment;
import com.yy.bi.videoeditor.component.InputMultiImageComponent;
import app.material.edit.VideoResultFragment;
import app.me.MeFragment;
import com.dralavo.commonutil.util.AppCacheFileUtil;
import e.o.a.repository.RepositoryManager;
import replacement.backend.BackendServer;

/**
 * The result screen (MaterialEditResultActivity) as the editor opens it: SHARE-1 posting the video
 * (login first, getSTS and the OSS upload, vfui.postMoment, the Me tab), SHARE-3 the video saved to the
 * gallery, SHARE-4 an image result and its share.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaterialEditResultActivityTest {

    private static BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = EditorScreens.startServer();
    }

    @After
    public void closeEditors() {
        EditorScreens.closeEditors();
    }

    @AfterClass
    public static void stopServer() {
        EditorScreens.stopServer(server);
    }

    @Before
    public void device() throws Exception {
        EditorScreens.prepare();
        // FileProvider keeps a static map of path strategies per authority. A strategy built in an
        // earlier test would still hold that test's directories, so the map is emptied to make
        // content URIs resolve against this test's cache.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // The result screen saves to the gallery only with storage permission. Both permissions
        // are granted up front, and share3 revokes one to check the other path.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** An exported video as the export leaves it: 64x48, 1 s, a red frame every 100 ms. */
    private File exportedVideo(String name) throws Exception {
        // Written under the cache's export folder. The shadow retriever's metadata and frames are
        // keyed by this path, so the bytes only have to make a non-empty file.
        File file = new File(AppCacheFileUtil.getCacheDir("export"), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        // Duration is in milliseconds, so 1000 is 1 s. Width 64 is what share1 later reads back as
        // the posted video's width.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        // Ten frames at 0, 100000, ..., 900000 us, one every 100 ms across the 1 s clip. addFrame
        // timestamps are in microseconds, like getFrameAtTime's.
        for (int i = 0; i < 10; i++) {
            Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.RED);
            ShadowMediaMetadataRetriever.addFrame(file.getPath(), i * 100000L, frame);
        }
        Bitmap first = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        first.eraseColor(Color.RED);
        // the host's getFrameAtTime() asks for the frame at 1 us
        ShadowMediaMetadataRetriever.addFrame(file.getPath(), 1L, first);
        return file;
    }

    /**
     * Only the id and the name are set; the rest of the MaterialItem keeps its defaults.
     */
    private static MaterialItem item(String biId, String name) {
        MaterialItem item = new MaterialItem();
        item.bi_id = biId;
        item.bi_name = name;
        return item;
    }

    /** Opens the screen an editor started (the next activity the host started). */
    private static MaterialEditResultActivity openResult(Activity host) {
        // getNextStartedActivity removes each intent it returns, so repeated calls read the host's
        // started intents in order.
        Intent intent = shadowOf(host).getNextStartedActivity();
        // past the permission requests the screens made on the way
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(host).getNextStartedActivity();
        }
        assertEquals(MaterialEditResultActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so the fragment the screen
        // picks for the intent is attached before the checks run.
        ActivityController<MaterialEditResultActivity> controller = Robolectric.buildActivity(MaterialEditResultActivity.class, intent).setup();
        // Runs work the screen posted while starting, so that work is done before the caller
        // checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static void assertNoResultScreen(Activity editor) {
        // Drains every remaining started intent and fails on the first one that names the result
        // screen. Intents without a component, such as permission requests, pass.
        for (Intent next; (next = shadowOf(editor).getNextStartedActivity()) != null; ) {
            assertFalse(next.toString(), next.getComponent() != null
                    && MaterialEditResultActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    private static Activity host() {
        // A plain FragmentActivity starts the result screen; its shadow records the intent for
        // openResult.
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** EDIT-6: a video template with its watermark, its required inputs filled as a user fills them. */
    @Test
    public void edit6_makeTurnsAFilledTemplateIntoTheWatermarkedVideoTheResultScreenShows() throws Exception {
        // m1001 is the watermarked video template. The steps below fill its text, cropped image,
        // multi-image and video inputs before Make.
        MaterialEditActivity editor = EditorScreens.openByItem(EditorScreens.item("m1001")).get();
        MaterialLocalVideoEditFragment fragment = EditorScreens.editFragment(editor);
        VideoEditFragment inputs = EditorScreens.enterEditor(editor);
        EditorScreens.typeText(inputs, "Hi");
        EditorScreens.pickAndCrop(inputs, EditorScreens.input(inputs, ImageInputComponent2.class).imageView);
        // Taps the multi-image input and answers the picker it started with RESULT_OK and one
        // 30x20 PNG.
        EditorScreens.answer(inputs, EditorScreens.tap(inputs, EditorScreens.input(inputs, InputMultiImageComponent.class).getView()),
                Activity.RESULT_OK, EditorScreens.picked(EditorScreens.photo("a.png", 30, 20, Bitmap.CompressFormat.PNG)));
        EditorScreens.pickVideo(inputs);
        MaterialEditResultActivity result = EditorScreens.make(fragment);

        // The latest toast is the failure message, so a make that ended without a result screen
        // reports why.
        assertNotNull(ShadowToast.getTextOfLatestToast(), result);
        // outputVideoPath ends with a separator. Appending one to the result's parent folder must
        // give it back, which puts the video directly in the output folder rather than in a
        // subfolder.
        assertEquals(fragment.videoEditOptions.outputVideoPath, new File(result.videoPath).getParent() + File.separator);
        assertTrue(new File(result.videoPath).length() > 0);
        assertTrue(result.resultFragment instanceof VideoResultFragment);
    }

    @Test
    public void edit6_makeTurnsAVideoTemplateWithoutWatermarkIntoTheVideoTheResultScreenShows() throws Exception {
        // m1010 has no watermark; one typed text is enough input for its Make.
        MaterialEditActivity editor = EditorScreens.openByItem(EditorScreens.item("m1010")).get();
        MaterialLocalVideoEditFragment fragment = EditorScreens.editFragment(editor);
        EditorScreens.typeText(EditorScreens.enterEditor(editor), "Hi");
        MaterialEditResultActivity result = EditorScreens.make(fragment);

        // The export dialog keeps its generating message after it closes, so the text can still be
        // read before the dismissal is checked.
        assertEquals(app.getString(R.string.str_app_generate_ing), ((TextView) fragment.exportDialog.findViewById(R.id.messageTv)).getText().toString());
        assertFalse(fragment.exportDialog.isShowing());
        // the template's background video (its one frame, bytes 1 2 3), exported into the output folder
        assertEquals(fragment.videoEditOptions.outputVideoPath, new File(result.videoPath).getParent() + File.separator);
        assertArrayEquals(new byte[] {1, 2, 3}, java.nio.file.Files.readAllBytes(new File(result.videoPath).toPath()));
        assertTrue(result.resultFragment instanceof VideoResultFragment);
        // The result screen received the item the editor was opened with.
        assertEquals("m1010", result.materialItem.bi_id);
    }

    @Test
    public void edit7_makeTurnsAGifTemplateIntoTheGifTheResultScreenShows() throws Exception {
        // m1009 is the GIF template; one typed text fills it.
        MaterialEditActivity editor = EditorScreens.openByItem(EditorScreens.item("m1009")).get();
        MaterialLocalVideoEditFragment fragment = EditorScreens.editFragment(editor);
        EditorScreens.typeText(EditorScreens.enterEditor(editor), "Hi");
        MaterialEditResultActivity result = EditorScreens.make(fragment);

        assertTrue(result.imagePath, result.imagePath.endsWith(".gif"));
        byte[] bytes = java.nio.file.Files.readAllBytes(new File(result.imagePath).toPath());
        // A GIF starts with a six-byte signature; GIF89a is the version written here.
        assertEquals("GIF89a", new String(bytes, 0, 6));
        // Bytes 6 and 7 hold the logical screen width, low byte first: 0x08, 0x00 gives 8 pixels.
        assertEquals(8, (bytes[6] & 0xFF) | (bytes[7] & 0xFF) << 8);
        assertTrue(result.resultFragment instanceof ImageResultFragment);
        assertFalse(fragment.exportDialog.isShowing());

        // a video the GIF maker can't read: a toast asks to retry, no result screen
        fragment.showExportDialog();
        // Turns the GIF path into a sibling .mp4 name that was never written, so the GIF maker has
        // no video to read.
        fragment.exportGif(new File(result.imagePath.replace(".gif", "_gone.mp4")).getPath());
        assertTrue(await(() -> !fragment.exportDialog.isShowing()));
        assertEquals(app.getString(R.string.str_app_local_gif_error_retry), ShadowToast.getTextOfLatestToast());
        assertNoResultScreen(editor);
    }

    /** EDIT-8: the picture template: its photo and cut-out cropped, its caption typed, its camera clip recorded. */
    @Test
    public void edit8_makeTurnsAPictureTemplateIntoTheJpgTheResultScreenShows() throws Exception {
        // The camera input records only with camera and microphone permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        MaterialEditActivity editor = EditorScreens.openByItem(EditorScreens.item("m1002")).get();
        MaterialLocalVideoEditFragment fragment = EditorScreens.editFragment(editor);
        VideoEditFragment inputs = EditorScreens.enterEditor(editor);
        EditorScreens.typeText(inputs, "Hi");
        EditorScreens.pickAndCrop(inputs, EditorScreens.input(inputs, ImageInputComponent2.class).imageView);
        // The second image input's cut-out view, picked and cropped like the photo.
        EditorScreens.pickAndCrop(inputs, EditorScreens.input(inputs, ImageInputComponent.class).imageView2);
        EditorScreens.input(inputs, InputCameraComponent.class).getRecordButton().performClick();
        // The take ends by itself after the clip's 3 s; a picture template's make starts at its end.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        MaterialEditResultActivity result = EditorScreens.result(fragment);

        // the export's first frame (8x8, red), next to the exported video
        assertTrue(result.imagePath, result.imagePath.endsWith(".jpg"));
        // The jpg keeps the export's base name, and the .mp4 lies beside it under the same name.
        assertTrue(new File(result.imagePath.replace(".jpg", ".mp4")).isFile());
        Bitmap frame = android.graphics.BitmapFactory.decodeFile(result.imagePath);
        assertEquals(8, frame.getWidth());
        // JPEG compression shifts colours slightly, so red is checked as above 240 with green
        // below 16 rather than as exact Color.RED.
        assertTrue(Color.red(frame.getPixel(4, 4)) > 240 && Color.green(frame.getPixel(4, 4)) < 16);
        assertTrue(result.resultFragment instanceof ImageResultFragment);

        // a video without a frame: a toast asks to retry
        File empty = new File(new File(result.imagePath).getParent(), "empty.mp4");
        // A zero-byte file: it exists but holds no frame to extract.
        empty.createNewFile();
        fragment.exportImage(empty.getPath());
        assertEquals(app.getString(R.string.str_app_local_image_error_retry), ShadowToast.getTextOfLatestToast());
        // Checked on the activity the fragment lives in, since that is where a result screen would
        // be started.
        assertNoResultScreen(fragment.requireActivity());
    }

    @Test
    public void share1_postAsksLoginThenUploadsAndPostsToTheMeTab() throws Exception {
        File video = exportedVideo("post.mp4");
        Activity editor = host();
        // Only records the start on the host; openResult builds the screen from that intent.
        MaterialEditResultActivity.startForVideoResult(editor, item("m1001", "Dancing Cat"), video.getPath(), null, null, null, 100);
        MaterialEditResultActivity result = openResult(editor);
        assertEquals(video.getPath(), result.videoPath);
        assertTrue(result.resultFragment instanceof VideoResultFragment);
        TextView post = result.findViewById(R.id.material_edit_result_post);
        // A video result offers posting; share4 checks that the button is gone for an image.
        assertEquals(View.VISIBLE, post.getVisibility());

        // logged out: the login screen is asked for, nothing is posted
        post.performClick();
        // While logged out, the click only starts the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        assertFalse(result.viewModel.isHadPost());

        UserRepository users = RepositoryManager.getRepository(UserRepository.class);
        // blockingFirst waits for the login to finish, so the user is logged in before the Me tab
        // loads.
        users.login(2, "google-mia", "id-token", null).blockingFirst();
        // The Me tab is opened before posting so its grid can be counted before and after the
        // post.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tabMe).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MeFragment me = (MeFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_TAB_ME);
        RecyclerView grid = me.requireView().findViewById(R.id.mRv);
        BaseQuickAdapter<?, ?> videos = (BaseQuickAdapter<?, ?>) grid.getAdapter();
        // Two moments are listed before the post, so a third one below can only be the new post.
        assertTrue(await(() -> videos.getData().size() == 2));

        post.performClick();
        // The click creates the progress dialog and keeps it in a field, which is how the test
        // reaches it.
        CircleProgressDialog dialog = result.progressDialog;
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.str_app_post_video_ing), ((TextView) dialog.findViewById(R.id.messageTv)).getText().toString());
        // Waits, idling the main looper between checks, until the upload and the post have both
        // completed.
        assertTrue(await(result.viewModel::isHadPost));
        assertFalse(dialog.isShowing());
        assertEquals(app.getString(R.string.material_video_post_success), ShadowToast.getTextOfLatestToast());
        // After a post the button is disabled and relabelled, so the same video cannot be posted
        // twice from this screen.
        assertFalse(post.isEnabled());
        assertEquals(app.getString(R.string.str_app_had_post_video), post.getText().toString());

        // the posted moment heads the Me tab's grid; its video is the uploaded file on the server
        assertTrue(await(() -> videos.getData().size() == 3));
        com.ai.fly.base.wup.VF.MomentWrap posted = (com.ai.fly.base.wup.VF.MomentWrap) videos.getData().get(0);
        assertEquals("m1001", posted.sMaterialId);
        // The URL points at the test server, so the file went through the upload before the post.
        assertTrue(posted.tVideo.sVideoUrl, posted.tVideo.sVideoUrl.startsWith(server.url()));
        // 64 is the width added as metadata in exportedVideo, carried through to the posted
        // moment.
        assertEquals(64, posted.tVideo.iWidth);
    }

    @Test
    public void share1_cancellingThePostLeavesTheVideoUnposted() throws Exception {
        File video = exportedVideo("cancel.mp4");
        Activity editor = host();
        MaterialEditResultActivity.startForVideoResult(editor, item("m1001", "Dancing Cat"), video.getPath(), null, null, null, 100);
        MaterialEditResultActivity result = openResult(editor);
        // Logged in first, so the click starts the post instead of the login screen.
        RepositoryManager.getRepository(UserRepository.class).login(2, "google-mia", "id-token", null).blockingFirst();
        result.findViewById(R.id.material_edit_result_post).performClick();
        assertTrue(result.progressDialog.isShowing());
        // Cancelling the progress dialog stops the post from the user's side.
        result.progressDialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(result.progressDialog.isShowing());
        assertEquals(app.getString(R.string.str_app_cancel_generate), ShadowToast.getTextOfLatestToast());
        // Gives any upload work still running a second to finish, then runs its callbacks. A post
        // that completed late would then show up in the checks below.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(result.viewModel.isHadPost());
        assertTrue(result.findViewById(R.id.material_edit_result_post).isEnabled());
    }

    @Test
    public void share3_theVideoResultIsSavedToTheGallery() throws Exception {
        File video = exportedVideo("save.mp4");
        Activity editor = host();
        MaterialEditResultActivity.startForVideoResult(editor, item("m1001", "Dancing Cat"), video.getPath(), null, null, null, 100);
        MaterialEditResultActivity result = openResult(editor);
        // The saved copy goes to the cache's result_video folder. Exactly one file there means the
        // screen saved once while opening.
        File gallery = AppCacheFileUtil.getCacheDir("result_video");
        File[] saved = gallery.listFiles();
        assertEquals(1, saved.length);
        // The gallery copy has the export's length.
        assertEquals(video.length(), saved[0].length());
        // The screen announces the new file with a media-scanner broadcast whose data is the saved
        // file's URI.
        Intent scan = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).findFirst().get();
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
        assertTrue(((VideoResultFragment) result.resultFragment).saved);

        // Without the storage permission nothing is saved, and the permission is asked for.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MaterialEditResultActivity.startForVideoResult(editor, item("m1001", "Dancing Cat"), video.getPath(), null, null, null, 100);
        MaterialEditResultActivity unsaved = openResult(editor);
        assertFalse(((VideoResultFragment) unsaved.resultFragment).saved);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(unsaved).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void share4_anImageResultIsShownSavedAndShared() throws Exception {
        // A 32x32 JPEG in the export folder; its path is what the image screen receives.
        File image = new File(AppCacheFileUtil.getCacheDir("export"), "result.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        ComponentName component = new ComponentName("com.whatsapp", "com.whatsapp.ShareActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);

        Activity editor = host();
        MaterialEditResultActivity.startForImagePreview(editor, item("m1002", "Meme Face"), image.getPath());
        MaterialEditResultActivity result = openResult(editor);
        assertTrue(result.resultFragment instanceof ImageResultFragment);
        // Image results have no post button.
        assertEquals(View.GONE, result.findViewById(R.id.material_edit_result_post).getVisibility());
        assertTrue(result.findViewById(R.id.share_whatsapp_iv).isEnabled());
        assertFalse(result.findViewById(R.id.share_instagram_iv).isEnabled());
        // saved to the gallery once the storage permission is there
        assertTrue(await(() -> ((ImageResultFragment) result.resultFragment).saved));
        // The gallery copy keeps the name result.jpg, in the result_image folder.
        assertTrue(new File(AppCacheFileUtil.getCacheDir("result_image"), "result.jpg").isFile());

        result.findViewById(R.id.share_whatsapp).performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The intent targets the registered package directly rather than going through a chooser.
        assertEquals("com.whatsapp", sent.getPackage());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under the app's FileProvider authority, which is why the
        // provider's cache is cleared in device().
        assertEquals("com.ai.fly.fileprovider", uri.getAuthority());
        // Opening the URI yields as many bytes as the JPEG has, so it resolves to the shared
        // image.
        assertEquals(image.length(), app.getContentResolver().openInputStream(uri).available());

        // instagram is not installed: a toast says so
        result.findViewById(R.id.share_instagram).performClick();
        // No activity is registered for the second target, so its click only shows the
        // not-installed toast.
        assertEquals(app.getString(R.string.str_instagram_is_not_installed), ShadowToast.getTextOfLatestToast());
    }
}
