package com.ai.fly.biz.material.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ai.fly.Host;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import com.ai.fly.HostMedia;
import com.duowan.bi.videocropper.VideoCropActivity;
import com.yy.bimodule.resourceselector.resource.ResourceSelectorActivity;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import app.videoedit.input.VideoInputComponent;
import com.ai.fly.R;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bi.basesdk.pojo.MaterialItem;
import com.dralavo.commonutil.util.AppCacheFileUtil;
import com.yy.bi.videoeditor.UserInputFragment;
import com.yy.bi.videoeditor.VideoEditFragment;
import com.yy.bi.videoeditor.component.InputStringActivity;
import com.yy.bi.videoeditor.cropper.VEImageCropperActivity;
import com.yy.bi.videoeditor.cropper.VEMaskImageCropperActivity;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import app.live.TaskResult;
import app.videoedit.input.InputComponent;
import app.videoedit.input.InputStringComponent;
import app.router.RouteNavigator;
import com.dralavo.router.service.IActivityLifecycleProvider;
import app.material.edit.MaterialLoadViewModel;
import replacement.backend.BackendServer;

/**
 * The material editor as the program opens it, for screen tests: the replacement server started and
 * the repositories pointed at it; the editor opened by its route (/material/edit, bi_id) or by
 * startByItem as the home feed does; and the way to the editor proper (VideoEditFragment with its
 * UserInputFragment) through the preview and the submit button, as a user taps it.
 */
public final class EditorScreens {

    private EditorScreens() {
    }

    /** Starts the replacement server, points the program at it and builds the repositories afresh. */
    public static BackendServer startServer() throws Exception {
        BackendServer server = BackendServer.start();
        System.setProperty("vfly.backend", server.url());
        e.o.a.repository.RepositoryManager.repositories.clear();
        return server;
    }

    public static void stopServer(BackendServer server) {
        e.o.a.repository.RepositoryManager.repositories.clear();
        server.stop();
    }

    private static android.app.Application prepared;

    /**
     * Once per test (each has its own application): the repositories and ARouter's providers, kept
     * statically, are built afresh for this application, and the host gets what a device gives.
     */
    public static void prepare() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        if (prepared == app) {
            return;
        }
        prepared = app;
        e.o.a.repository.RepositoryManager.repositories.clear();
        Host.prepare();
        RouteNavigator.navigate(IActivityLifecycleProvider.class).init(app);
    }

    /** Runs the main looper until the condition holds or 30 s pass (a loaded machine makes slowly); answers the condition. */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    /** The material as the home feed has it (the server's conf of biId, GetMaterialConf). */
    public static MaterialItem item(String biId) throws Exception {
        prepare();
        MaterialLoadViewModel model = new MaterialLoadViewModel(RuntimeEnvironment.getApplication());
        model.getItems().observeForever(item -> { });
        model.getLoadStatus().observeForever(status -> { });
        model.loadMaterial(biId);
        await(() -> model.getLoadStatus().getValue() != TaskResult.LOADING);
        return model.getItems().getValue();
    }

    /**
     * What the device's decoder and extractor read from the template's videos once unzipped or
     * recorded (Robolectric has neither): 3 s each, so the editor's player has a length to play,
     * and one 8x8 frame (bytes 1, 2, 3), so the export has a track to copy; and from the exports
     * (named by the second they start).
     */
    public static void knowTemplateVideos() {
        String dir = AppCacheFileUtil.getCacheDir("localVideoEdit").getAbsolutePath();
        for (String video : new String[] {"bg.mp4", "input/video1.mp4", "camera/clip.mp4"}) {
            ShadowMediaMetadataRetriever.addMetadata(new File(dir, video).getAbsolutePath(),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(new File(dir, video).getAbsolutePath()),
                    MediaFormat.createVideoFormat("video/avc", 8, 8), new byte[] {1, 2, 3});
        }
        // and the videos an export started in the next two minutes writes into the output folder
        SimpleDateFormat second = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault());
        long now = System.currentTimeMillis();
        for (int s = -1; s < 120; s++) {
            knowExportedVideo(new File(AppCacheFileUtil.getCacheDir("data"), second.format(new Date(now + s * 1000L)) + ".mp4"));
        }
    }

    /** Starts the editor screen that the intent (from a route, a banner, startByItem) asks for. */
    public static ActivityController<MaterialEditActivity> start(Intent intent) throws Exception {
        prepare();
        knowTemplateVideos();
        assertEquals(MaterialEditActivity.class.getName(), intent.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<MaterialEditActivity> controller = Robolectric.buildActivity(MaterialEditActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        opened.add(controller);
        return controller;
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Closes the editors opened since the last call (else they stay on the app's message bus). */
    public static void closeEditors() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        opened.clear();
    }

    /** Opens the route /material/edit with bi_id from a host screen and starts the screen it asks for. */
    public static ActivityController<MaterialEditActivity> openByRoute(String biId) throws Exception {
        prepare();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ARouter.getInstance().build("/material/edit").withString("bi_id", biId).navigation(host);
        return start(shadowOf(host).getNextStartedActivity());
    }

    /** MaterialEditActivity.startByItem from a host screen, as the home feed's item click does. */
    public static ActivityController<MaterialEditActivity> openByItem(MaterialItem item) throws Exception {
        prepare();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MaterialEditActivity.startByItem(host, item);
        return start(shadowOf(host).getNextStartedActivity());
    }

    /** The editor screen's material fragment, once the activity has placed it. */
    public static MaterialLocalVideoEditFragment editFragment(MaterialEditActivity activity) throws InterruptedException {
        assertTrue(await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null));
        return (MaterialLocalVideoEditFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The fragment shown in the material fragment's player area (the preview, then the editor). */
    public static Fragment playFragment(MaterialLocalVideoEditFragment fragment) {
        return fragment.getChildFragmentManager().findFragmentById(R.id.video_play_container);
    }

    /**
     * From an opened editor screen, taps the submit button (the package and fonts are fetched and
     * downloaded, the package unzipped) and waits until the editor with its inputs is up.
     */
    public static VideoEditFragment enterEditor(MaterialEditActivity activity) throws InterruptedException {
        MaterialLocalVideoEditFragment fragment = editFragment(activity);
        // The silent font lookup started on open ends first; then the tap downloads what is missing.
        await(() -> !fragment.fontPreparing);
        fragment.submitLayout.submitView.performClick();
        await(() -> playFragment(fragment) instanceof VideoEditFragment
                && ((VideoEditFragment) playFragment(fragment)).userInputFragment != null
                && ((VideoEditFragment) playFragment(fragment)).userInputFragment.components != null);
        return (VideoEditFragment) playFragment(fragment);
    }

    /** Opens the editor of biId by startByItem (the item as the home feed has it) and enters the editor. */
    public static VideoEditFragment openEditor(String biId) throws Exception {
        return enterEditor(openByItem(item(biId)).get());
    }

    /** Taps the editor's text input, types the text on the screen it opens and confirms, as a user does. */
    public static void typeText(VideoEditFragment editor, String text) {
        for (InputComponent<?> component : inputs(editor).components) {
            if (component instanceof InputStringComponent) {
                ((InputStringComponent) component).valueView.performClick();
                ShadowActivity host = shadowOf(editor.requireActivity());
                ShadowActivity.IntentForResult sent = host.getNextStartedActivityForResult();
                InputStringActivity screen = Robolectric.buildActivity(InputStringActivity.class, sent.intent).setup().get();
                ((EditText) screen.findViewById(R.id.value_et)).setText(text);
                screen.findViewById(R.id.ok_btn).performClick();
                host.receiveResult(sent.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            }
        }
    }

    /**
     * What the device's decoder reads from an exported video (Robolectric has none): 1 s of 8x8
     * red frames, one every 100 ms (and at 1 us, where getFrameAtTime() looks).
     */
    public static void knowExportedVideo(File file) {
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "8");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "8");
        for (long us : new long[] {1, 0, 100000, 200000, 300000, 400000, 500000, 600000, 700000, 800000, 900000}) {
            Bitmap frame = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.RED);
            ShadowMediaMetadataRetriever.addFrame(file.getPath(), us, frame);
        }
    }

    /** Taps Make on an editor that is up and opens the result screen the editor starts (null: none). */
    public static MaterialEditResultActivity make(MaterialLocalVideoEditFragment fragment) throws Exception {
        fragment.submitLayout.submitView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return result(fragment);
    }

    /** Once a make has started: runs the main looper and opens the result screen the editor starts (null: none). */
    public static MaterialEditResultActivity result(MaterialLocalVideoEditFragment fragment) throws Exception {
        ShadowActivity editor = shadowOf(fragment.requireActivity());
        Intent[] next = new Intent[1];
        await(() -> {
            for (Intent i; next[0] == null && (i = editor.getNextStartedActivity()) != null; ) {
                // past the permission requests and input screens started on the way
                next[0] = i.getComponent() != null
                        && MaterialEditResultActivity.class.getName().equals(i.getComponent().getClassName()) ? i : null;
            }
            return next[0] != null;
        });
        if (next[0] == null) {
            return null;
        }
        MaterialEditResultActivity result = Robolectric.buildActivity(MaterialEditResultActivity.class, next[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    /** The input form of an editor that is up. */
    public static UserInputFragment inputs(VideoEditFragment editor) {
        return editor.userInputFragment;
    }

    /** The editor's first input of the given type. */
    public static <T> T input(VideoEditFragment editor, Class<T> type) {
        for (InputComponent<?> c : inputs(editor).components) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
        }
        throw new AssertionError(type.getName());
    }

    /** Taps the view and answers the screen it started for a result. */
    public static ShadowActivity.IntentForResult tap(VideoEditFragment editor, View view) {
        view.performClick();
        ShadowActivity.IntentForResult sent = shadowOf(editor.getActivity()).getNextStartedActivityForResult();
        assertNotNull(sent);
        return sent;
    }

    /** Hands the screen that asked the given result, as the screen it started would. */
    public static void answer(VideoEditFragment editor, ShadowActivity.IntentForResult sent, int code, Intent data) {
        shadowOf(editor.getActivity()).receiveResult(sent.intent, code, data);
    }

    /** A red photo of the given size in the app's cache. */
    public static File photo(String name, int w, int h, Bitmap.CompressFormat format) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream os = new FileOutputStream(f)) {
            b.compress(format, 100, os);
        }
        return f;
    }

    /** The device picker's answer: the picked images. */
    public static Intent picked(File... files) {
        ArrayList<LocalResource> list = new ArrayList<>();
        for (File f : files) {
            list.add(new LocalResource(1, f.getPath(), f.length(), 0, 0, "image/*"));
        }
        return new Intent().putExtra("select_result", list);
    }

    /**
     * Answers the image input's picker with a photo, runs the cropper it starts (under the
     * template's mask when the input has one) and taps done.
     */
    public static void pickAndCrop(VideoEditFragment editor, View input) throws Exception {
        answer(editor, tap(editor, input), Activity.RESULT_OK, picked(photo("face.png", 60, 60, Bitmap.CompressFormat.PNG)));
        ShadowActivity.IntentForResult crop = shadowOf(editor.getActivity()).getNextStartedActivityForResult();
        Activity cropper;
        if (VEMaskImageCropperActivity.class.getName().equals(crop.intent.getComponent().getClassName())) {
            VEMaskImageCropperActivity masked = Robolectric.buildActivity(VEMaskImageCropperActivity.class, crop.intent).setup().visible().get();
            await(() -> masked.cropRegion.imageWidth > 0);
            masked.findViewById(com.yy.bi.videoeditor.R.id.tv_ok).performClick();
            cropper = masked;
        } else {
            VEImageCropperActivity plain = Robolectric.buildActivity(VEImageCropperActivity.class, crop.intent).setup().visible().get();
            plain.doneButton.performClick();
            cropper = plain;
        }
        assertTrue(await(cropper::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        answer(editor, crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    private static byte[] box(String type, byte[]... parts) {
        byte[] body = cat(parts);
        return cat(ByteBuffer.allocate(8).putInt(8 + body.length).put(type.getBytes()).array(), body);
    }

    private static boolean onClock(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /** A user's MP4: 8 s, one 640x480 H.264 video track (sample table and data; no real pictures). */
    private static byte[] mp4() {
        byte[] hdlr = new byte[24];
        System.arraycopy("vide".getBytes(), 0, hdlr, 8, 4);
        byte[] stsd = ByteBuffer.allocate(8 + 86).putInt(4, 1).putInt(8, 86).put(12, "avc1".getBytes()).array();
        return cat(box("ftyp", "isom".getBytes()), box("moov",
                box("mvhd", ByteBuffer.allocate(100).putInt(12, 1000).putInt(16, 8000).array()),
                box("trak", box("tkhd", ByteBuffer.allocate(84).putInt(76, 640 << 16).putInt(80, 480 << 16).array()),
                        box("mdia", box("hdlr", hdlr), box("minf", box("stbl", box("stsd", stsd)))))),
                box("mdat", new byte[64]));
    }

    /**
     * Taps the editor's video input, answers the device picker with a user's 8 s MP4 and trims 3 s
     * of it on the cropper it opens; answers the MP4.
     */
    public static File pickVideo(VideoEditFragment editor) throws Exception {
        Activity screen = editor.requireActivity();
        input(editor, VideoInputComponent.class).thumbnailView.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ResourceSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());

        File picked = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "picked.mp4");
        Files.write(picked.toPath(), mp4());
        HostMedia.knowVideo(picked);
        ArrayList<LocalResource> list = new ArrayList<>();
        list.add(new LocalResource(2, picked.getPath(), picked.length(), 0, 8000, "video/mp4"));
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("select_result", list));

        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(VideoCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // As on a device, its window is laid out (next frame) before the video's metadata, read from onResume, is in.
        ActivityController<VideoCropActivity> shown = Robolectric.buildActivity(VideoCropActivity.class, crop.intent)
                .create().start().postCreate(null).visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        VideoCropActivity cropper = shown.resume().get();
        // The screen lays itself out again for the video's size: frames pass on the host's clock.
        assertTrue(onClock(() -> cropper.videoView.getWidth() > 0 && cropper.thumbList.getChildCount() > 0
                && ((ImageView) cropper.thumbList.getChildAt(0).findViewById(com.yy.bi.videocropper.R.id.video_tailor_img_item))
                .getDrawable() instanceof BitmapDrawable));
        assertEquals(8000, cropper.videoDurationMs);
        assertEquals(3000, cropper.outputDurationMs);
        cropper.trimTextView.performClick();
        assertTrue(await(cropper::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        return picked;
    }
}
