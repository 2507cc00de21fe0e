/*
 * Runs the media picker end to end under Robolectric. setUp registers DeviceMedia as the media
 * store and attaches an empty caller fragment to a host activity. Each test seeds photos or videos
 * through the content resolver and asks the IMediaPicker from ServiceLocator to start the picker.
 * It then builds ResourceSelectorActivity from the intent the caller started, taps cells or
 * confirms, and reads the pick back through parse*Result. Adapter position 0 holds the camera
 * cell, so each expected item count is the number of listed media plus one.
 */
package app.resourceselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.bi.baseapi.media.IMediaPicker;
import com.bi.baseapi.media.UriResource;
import com.yy.bimodule.resourceselector.resource.ResourceSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;
import com.yy.bi.videoeditor.record.EffectRecordActivity;
import java.util.concurrent.TimeUnit;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.ArrayList;
import com.yy.bimodule.resourceselector.resource.ResourceImageCropActivity;
import java.util.function.BooleanSupplier;

import app.resourceselector.ui.ResourceSelectorFragment;
import app.service.ServiceLocator;

/**
 * RES-1: the program's IMediaPicker (MediaPickerImpl, bound by the Application) opens the picker
 * on the device's media store; the picked files come back through its parse*Result calls.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResourceSelectorTest {

    private Application app;
    private DeviceMedia media;
    /**
     * The picker is started for result from this fragment, so its activity's shadow records the
     * start.
     */
    private Fragment caller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted up front so the picker can read the media store and the
        // files.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // MediaStore URIs use the "media" authority, so the resolver inserts below and the
        // picker's queries both land in this provider.
        media = Robolectric.setupContentProvider(DeviceMedia.class, "media");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        caller = new Fragment();
        // commitNow attaches the fragment synchronously, so requireActivity works as soon as a
        // test starts the picker.
        host.getSupportFragmentManager().beginTransaction().add(caller, "caller").commitNow();
    }

    /**
     * Polls up to 200 times, idling the main looper and sleeping 20 ms each round, which is about
     * 4 s at most. It returns quietly on timeout, so callers assert the condition afterwards.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A photo of the device: a file in its DCIM/Camera with its row in the media store. */
    public static File image(String name, int w, int h) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Files live under the app's external files dir. The absolute path stored in DATA is what
        // adapter items are matched on.
        File dir = new File(app.getExternalFilesDir(null), "DCIM/Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        row.put(MediaStore.Images.ImageColumns.SIZE, file.length());
        // The MIME type follows the extension: ".gif" gives image/gif and anything else image/png.
        // The gif refusal test depends on this.
        row.put(MediaStore.Images.ImageColumns.MIME_TYPE, name.endsWith(".gif") ? "image/gif" : "image/png");
        // The URI path contains "/images/", so the row goes to DeviceMedia's images list.
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    private File video(String name, long durationMs) throws Exception {
        File dir = new File(app.getExternalFilesDir(null), "DCIM/Video");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 1024 zero bytes, not a playable clip. The picker learns the length only from the
            // DURATION column.
            out.write(new byte[1024]);
        }
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.VideoColumns.DATA, file.getAbsolutePath());
        row.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, name);
        row.put(MediaStore.Video.VideoColumns.DATE_TAKEN, System.currentTimeMillis());
        row.put(MediaStore.Video.VideoColumns.SIZE, file.length());
        row.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
        // DURATION is in milliseconds. For example, 2000 falls below the 5000 minimum used later,
        // while 8000 passes it.
        row.put(MediaStore.Video.VideoColumns.DURATION, durationMs);
        app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        return file;
    }

    private IMediaPicker picker() {
        return ServiceLocator.instance.get(IMediaPicker.class);
    }

    /** Opens the picker the caller started and waits until the device's media are listed. */
    private ResourceSelectorActivity openPicker(int requestCode, int expectedItems) throws Exception {
        // Takes the next start-for-result recorded on the caller's activity. It is null when the
        // picker was never started.
        ShadowActivity.IntentForResult started = shadowOf(caller.requireActivity()).getNextStartedActivityForResult();
        assertNotNull(started);
        // The fragment manager puts its own bits above the low 16, so only the low 16 bits are
        // compared with the code passed in, such as 31.
        assertEquals(requestCode, started.requestCode & 0xffff); // the fragment manager tags the upper bits
        assertEquals(ResourceSelectorActivity.class.getName(), started.intent.getComponent().getClassName());
        ResourceSelectorActivity picker = Robolectric.buildActivity(ResourceSelectorActivity.class, started.intent).setup().get();
        // Waits until the fragment and adapter exist and the list has reached the expected size.
        // The assert that follows turns a timeout into a clear failure.
        await(() -> picker.selectorFragment != null && picker.selectorFragment.resourceAdapter != null
                && picker.selectorFragment.resourceAdapter.getItemCount() == expectedItems);
        assertEquals(expectedItems, picker.selectorFragment.resourceAdapter.getItemCount());
        return picker;
    }

    /** Taps the grid cell at position, as the user does. */
    public static void tap(ResourceSelectorActivity picker, int position) throws Exception {
        // The grid is measured and laid out by hand at 1080x1920 so RecyclerView binds view
        // holders. Without this, findViewHolderForAdapterPosition finds nothing.
        RecyclerView grid = picker.selectorFragment.resRecyclerView;
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        await(() -> grid.findViewHolderForAdapterPosition(position) != null);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idling runs the work the click posted, so the caller's assertions see its effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts at 1 to skip the camera cell. It returns the first item whose path equals the file's
     * absolute path, or -1 when there is none, so it does not rely on any list order.
     */
    private int indexOf(ResourceSelectorFragment fragment, File file) {
        for (int i = 1; i < fragment.resourceAdapter.getItemCount(); i++) {
            if (file.getAbsolutePath().equals(fragment.resourceAdapter.getItem(i).path)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void res1_pickOneImageFromTheDevice() throws Exception {
        File first = image("a.png", 200, 100);
        image("b.png", 120, 120);
        picker().startImagePickerForResult(caller, 1, 31, false);
        // Three items: the camera cell and two images.
        ResourceSelectorActivity picker = openPicker(31, 3); // the camera entry and two images

        tap(picker, indexOf(picker.selectorFragment, first));

        assertTrue(picker.isFinishing());
        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        UriResource picked = picker().parseImageResult(31, shadow.getResultCode(), shadow.getResultIntent());
        assertEquals(Uri.fromFile(first), picked.getUri());
    }

    /** A photo deleted since the grid was listed leaves it when tapped; the rows below still pick their own photo. */
    @Test
    public void res1_aDeletedPhotoLeavesTheGrid() throws Exception {
        image("a.png", 100, 100);
        image("b.png", 100, 100);
        image("c.png", 100, 100);
        picker().startImagePickerForResult(caller, 1, 39, false);
        ResourceSelectorActivity picker = openPicker(39, 4);
        // The path at position 3 is saved before the deletion shifts rows up.
        String last = picker.selectorFragment.resourceAdapter.getItem(3).path;
        assertTrue(new File(picker.selectorFragment.resourceAdapter.getItem(1).path).delete());

        // Tapping the row whose file was deleted keeps the picker open and removes that row, so 4
        // items become 3 and the old position 3 is now 2.
        tap(picker, 1);
        assertFalse(picker.isFinishing());
        assertEquals(3, picker.selectorFragment.resourceAdapter.getItemCount());

        tap(picker, 2);
        assertTrue(picker.isFinishing());
        UriResource picked = picker().parseImageResult(39, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(Uri.fromFile(new File(last)), picked.getUri());
    }

    @Test
    public void multiSelect_countLimitAndConfirm() throws Exception {
        File a = image("a.png", 100, 100);
        File b = image("b.png", 100, 100);
        File c = image("c.png", 100, 100);
        // The toast below shows that the last two arguments set the count limits: here 1 to 2.
        picker().startImagePickerForResult(caller, 1, 32, true, 1, 2);
        ResourceSelectorActivity picker = openPicker(32, 4);
        ResourceSelectorFragment fragment = picker.selectorFragment;

        tap(picker, indexOf(fragment, a));
        tap(picker, indexOf(fragment, b));
        assertFalse(picker.isFinishing());
        // Confirm lights up once the selection reaches the minimum.
        assertTrue(fragment.confirmView.isActivated());
        tap(picker, indexOf(fragment, c));
        // A third tap goes past the maximum of 2, so it is refused with this toast and the
        // selection stays at two.
        assertEquals("You can pick at most 2", ShadowToast.getTextOfLatestToast());
        assertEquals(2, fragment.selectedResources.size());

        fragment.confirmView.performClick();
        assertTrue(picker.isFinishing());
        List<UriResource> picked = picker().parseImageResults(32, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(2, picked.size());
        // Results come back in tap order: a first, then b.
        assertEquals(Uri.fromFile(a), picked.get(0).getUri());
        assertEquals(Uri.fromFile(b), picked.get(1).getUri());
    }

    @Test
    public void imagePickerRefusesGif_cancelReturnsNothing() throws Exception {
        File gif = image("anim.gif", 50, 50);
        picker().startImagePickerForResult(caller, 1, 33, false);
        ResourceSelectorActivity picker = openPicker(33, 2);

        tap(picker, indexOf(picker.selectorFragment, gif));
        assertFalse(picker.isFinishing());
        // A gif is refused in the image picker with a toast that mentions "gif", and the picker
        // stays open.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("gif"));

        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        // Backing out finishes the picker with a result that parses to null.
        assertNull(picker().parseImageResult(33, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent()));
    }

    @Test
    public void videoPickerListsVideosOnlyAndRefusesShortOnes() throws Exception {
        image("photo.png", 100, 100);
        File shortClip = video("short.mp4", 2000);
        File longClip = video("long.mp4", 8000);
        // 5000 is the minimum clip length and "mp4" the accepted type. The photo is not listed, so
        // there are 3 items: the camera cell and two videos.
        picker().startVideoPickerForResult(caller, 5000, new String[]{"mp4"}, 34);
        ResourceSelectorActivity picker = openPicker(34, 3);
        ResourceSelectorFragment fragment = picker.selectorFragment;

        tap(picker, indexOf(fragment, shortClip));
        assertFalse(picker.isFinishing());

        tap(picker, indexOf(fragment, longClip));
        assertTrue(picker.isFinishing());
        UriResource picked = picker().parseVideoResult(34, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(longClip.getAbsolutePath(), picked.getUri().toString());
    }

    /** RES-2: the camera cell opens the recorder; the clip it records comes back as the pick. */
    @Test
    public void res2_shootFromThePicker() throws Exception {
        // The recorder needs camera and microphone permission to start.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        video("old.mp4", 8000);
        // A minimum of 0 means the freshly recorded clip is not refused for its length.
        picker().startVideoPickerForResult(caller, 0, new String[]{"mp4"}, 35);
        ResourceSelectorActivity picker = openPicker(35, 2);

        tap(picker, 0);
        ShadowActivity.IntentForResult toCamera = shadowOf(picker).getNextStartedActivityForResult();
        assertNotNull(toCamera);
        assertEquals(EffectRecordActivity.class.getName(), toCamera.intent.getComponent().getClassName());
        // The picker starts the recorder with request code 100.
        assertEquals(100, toCamera.requestCode);

        EffectRecordActivity camera = Robolectric.buildActivity(EffectRecordActivity.class, toCamera.intent).setup().get();
        // Idling lets the recorder finish setting up; the filter file checked next comes out of
        // this setup.
        ShadowLooper.idleMainLooper();
        // CAM-4: the picker's camera plays the app's normal filter, unzipped from its assets.
        assertTrue(new File(app.getFilesDir(), "template_filter/effect0.ofeffect").isFile());
        camera.findViewById(com.ai.fly.R.id.effect_record_button).performClick();
        // The first click starts recording, the clock moves 1.5 s, and the second click stops it.
        // The recorder then finishes with RESULT_OK.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        camera.findViewById(com.ai.fly.R.id.effect_record_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());

        // Hands the recorder's result back to the picker as a returning activity would. The picker
        // then finishes with the new clip as its pick.
        shadowOf(picker).receiveResult(toCamera.intent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        assertTrue(picker.isFinishing());
        UriResource picked = picker().parseVideoResult(35, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // As in the video picker, the URI string is a plain file path.
        File shot = new File(picked.getUri().toString());
        assertTrue(shot.getName().endsWith(".mp4"));
        assertTrue(shot.length() > 0);
    }

    /** A picked photo cropped from its slot, with the slot's crop option: the result is the cropped file. */
    @Test
    public void slotCropReplacesThePickWithTheCroppedImage() throws Exception {
        File wide = image("wide.png", 400, 200);
        ArrayList<IMediaPicker.CropOption> options = new ArrayList<>();
        // One square option: a 1:1 aspect with 100x100 output.
        IMediaPicker.CropOption square = new IMediaPicker.CropOption();
        square.aspectX = 1;
        square.aspectY = 1;
        square.outputX = 100;
        square.outputY = 100;
        options.add(square);
        // The crop options go in the last argument, and the slot below uses the one square option.
        picker().startImagePickerForResult(caller, 1, 36, true, false, 1, 1, new ArrayList<>(), options);
        ResourceSelectorActivity picker = openPicker(36, 2);
        ResourceSelectorFragment fragment = picker.selectorFragment;
        tap(picker, indexOf(fragment, wide));

        RecyclerView slots = fragment.chooseGridView;
        // The slot strip is laid out by hand, for the same reason as the grid.
        slots.measure(1080, 200);
        slots.layout(0, 0, 1080, 200);
        await(() -> slots.findViewHolderForAdapterPosition(0) != null);
        // Clicking the first slot's item_container opens the image cropper for the photo in that
        // slot.
        slots.findViewHolderForAdapterPosition(0).itemView.findViewById(com.ai.fly.R.id.item_container).performClick();
        ShadowActivity.IntentForResult toCrop = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(ResourceImageCropActivity.class.getName(), toCrop.intent.getComponent().getClassName());

        ResourceImageCropActivity cropper = Robolectric.buildActivity(ResourceImageCropActivity.class, toCrop.intent).setup().get();
        cropper.findViewById(com.ai.fly.R.id.btn_done).performClick();
        await(cropper::isFinishing);
        // The cropper's result goes back to the picker, which puts the cropped file in the slot.
        shadowOf(picker).receiveResult(toCrop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        // Confirm finishes the picker with what the slots hold.
        fragment.confirmView.performClick();
        UriResource picked = picker().parseImageResult(36, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        File cropped = new File(picked.getUri().getPath());
        assertFalse(cropped.equals(wide));
        // getImageSize gives {width, height}. The 400x200 photo comes out at the option's 100x100.
        int[] size = lib.core.util.image.ImageSizeUtils.getImageSize(cropped.getPath());
        assertEquals(100, size[0]);
        assertEquals(100, size[1]);
    }

    /** RES-5: a slot with a mask crops through IVECropService (VEMaskImageCropperActivity); the pick becomes the mask-sized crop. */
    @Test
    public void res5_slotWithMaskCropsUnderTheMask() throws Exception {
        File photo = image("face.png", 300, 200);
        File mask = new File(app.getCacheDir(), "mask.png");
        // An all-white 80x120 mask saved to the cache dir.
        Bitmap shape = Bitmap.createBitmap(80, 120, Bitmap.Config.ARGB_8888);
        shape.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(mask)) {
            shape.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<IMediaPicker.CropOption> options = new ArrayList<>();
        IMediaPicker.CropOption masked = new IMediaPicker.CropOption();
        // The aspect matches the mask's 80:120. Because maskFilePath is set, the slot opens
        // VEMaskImageCropperActivity instead of the plain cropper.
        masked.aspectX = 80;
        masked.aspectY = 120;
        masked.maskFilePath = mask.getAbsolutePath();
        options.add(masked);
        picker().startImagePickerForResult(caller, 1, 38, true, false, 1, 1, new ArrayList<>(), options);
        ResourceSelectorActivity picker = openPicker(38, 2);
        ResourceSelectorFragment fragment = picker.selectorFragment;
        tap(picker, indexOf(fragment, photo));

        RecyclerView slots = fragment.chooseGridView;
        slots.measure(1080, 200);
        slots.layout(0, 0, 1080, 200);
        await(() -> slots.findViewHolderForAdapterPosition(0) != null);
        slots.findViewHolderForAdapterPosition(0).itemView.findViewById(com.ai.fly.R.id.item_container).performClick();
        ShadowActivity.IntentForResult toCrop = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(com.yy.bi.videoeditor.cropper.VEMaskImageCropperActivity.class.getName(), toCrop.intent.getComponent().getClassName());

        com.yy.bi.videoeditor.cropper.VEMaskImageCropperActivity cropper =
                Robolectric.buildActivity(com.yy.bi.videoeditor.cropper.VEMaskImageCropperActivity.class, toCrop.intent).setup().get();
        // Waits until the cropper has loaded the image and fitted it, that is, until the region
        // width is set and the scale is no longer 1.0. The region width then equals the mask
        // width, 80.
        await(() -> cropper.cropRegion.imageWidth > 0 && cropper.scale != 1.0f);
        assertEquals(80, cropper.cropRegion.imageWidth);
        cropper.findViewById(com.ai.fly.R.id.tv_ok).performClick();
        await(cropper::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(picker).receiveResult(toCrop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        fragment.confirmView.performClick();
        UriResource picked = picker().parseImageResult(38, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        File cropped = new File(picked.getUri().getPath());
        assertFalse(cropped.equals(photo));
        int[] size = lib.core.util.image.ImageSizeUtils.getImageSize(cropped.getPath());
        // The crop takes the mask's size, 80x120, not the photo's 300x200.
        assertEquals(80, size[0]);
        assertEquals(120, size[1]);
    }

    /** Below the minimum count the confirm is refused with the tips; a picked file gone from disk is dropped. */
    @Test
    public void multiSelect_minimumAndVanishedFile() throws Exception {
        File a = image("a.png", 100, 100);
        File b = image("b.png", 100, 100);
        // The limits are 2 to 3, which produces the "Pick 2-3 photos" toast.
        picker().startImagePickerForResult(caller, 1, 37, true, 2, 3);
        ResourceSelectorActivity picker = openPicker(37, 3);
        ResourceSelectorFragment fragment = picker.selectorFragment;

        tap(picker, indexOf(fragment, a));
        // One pick is below the minimum of 2, so confirm stays inactive, and clicking it only
        // shows the tips.
        assertFalse(fragment.confirmView.isActivated());
        fragment.confirmView.performClick();
        assertFalse(picker.isFinishing());
        assertEquals("Pick 2-3 photos", ShadowToast.getTextOfLatestToast());

        // b is deleted after the grid was listed. Tapping it drops the row, so 3 items become 2,
        // and the selection stays at a alone.
        assertTrue(b.delete());
        tap(picker, indexOf(fragment, b));
        assertEquals(2, fragment.resourceAdapter.getItemCount());
        assertEquals(1, fragment.selectedResources.size());
    }
}
