/*
 * Exercises the resource selector's image cropper under Robolectric with native graphics. A red
 * PNG of chosen size is written to a temp file, the cropper is started from a fragment in a host
 * FragmentActivity, and the recorded intent is replayed into a real ResourceImageCropActivity. The
 * tests check the crop window the view offers before any button is pressed. Done is then polled
 * until the activity finishes and the written file's decoded bounds are checked; cancel must
 * finish at once without RESULT_OK.
 */
package com.yy.bimodule.resourceselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.yy.bimodule.resourceselector.resource.ResourceImageCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResourceCropTest {

    /** Hosts a fragment, launches the cropper from it and returns the cropper's intent. */
    private Intent launchFromFragment(Uri in, Uri out, ResourceImageCropActivity.CropOption option) {
        // The fragment is added with commitNow so it is attached before launch uses it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "host").commitNow();
        // Request code 88 is passed through; only the recorded intent is used afterwards.
        ResourceImageCropActivity.launch(fragment, in, out, option, 88);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(ResourceImageCropActivity.class.getName(), started.intent.getComponent().getClassName());
        return started.intent;
    }

    /**
     * Uses the default temp directory, not the app cache, and leaves the file in place.
     */
    private File picture(int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Polls at most 250 times with 20 ms sleeps, about 5 seconds, then returns and lets the
     * assertions decide.
     */
    private void waitFinished(Activity activity) throws InterruptedException {
        for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** RES-3: a picked 400x200 image cropped at 1:1 and written at the asked 100x100. */
    @Test
    public void res3_cropsPickedImageToAskedAspectAndSize() throws Exception {
        File in = picture(400, 200);
        File out = File.createTempFile("crop", ".png");
        ResourceImageCropActivity.CropOption option = new ResourceImageCropActivity.CropOption();
        option.aspectX = 1;
        option.aspectY = 1;
        option.outputX = 100;
        option.outputY = 100;
        Intent intent = launchFromFragment(Uri.fromFile(in), Uri.fromFile(out), option);

        ActivityController<ResourceImageCropActivity> controller =
                Robolectric.buildActivity(ResourceImageCropActivity.class, intent).setup();
        ResourceImageCropActivity activity = controller.get();
        // On a 400x200 source the largest 1:1 window is bounded by the height, giving 200x200
        // before any output scaling.
        Bitmap frame = activity.cropImageView.getCroppedImage();
        assertEquals(200, frame.getWidth());
        assertEquals(200, frame.getHeight());

        activity.findViewById(R.id.btn_done).performClick();
        // Done writes the file off the click, so the result is checked only after the activity
        // finishes.
        waitFinished(activity);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the header is decoded, which gives the output size without loading pixels.
        bounds.inJustDecodeBounds = true;
        try (java.io.FileInputStream stream = new java.io.FileInputStream(out)) {
            BitmapFactory.decodeStream(stream, null, bounds);
        }
        // The 200x200 crop is written scaled to the asked 100x100.
        assertEquals(100, bounds.outWidth);
        assertEquals(100, bounds.outHeight);
    }

    /** Without an aspect the whole image is kept; cancel leaves without a result. */
    @Test
    public void noAspectKeepsWholeImage_cancelReturnsNoResult() throws Exception {
        File in = picture(300, 120);
        File out = File.createTempFile("crop", ".jpg");
        Intent intent = launchFromFragment(Uri.fromFile(in), Uri.fromFile(out), new ResourceImageCropActivity.CropOption());
        ResourceImageCropActivity activity = Robolectric.buildActivity(ResourceImageCropActivity.class, intent).setup().get();
        // An empty CropOption sets no aspect, so the window spans the full 300x120 image.
        Bitmap frame = activity.cropImageView.getCroppedImage();
        assertEquals(300, frame.getWidth());
        assertEquals(120, frame.getHeight());

        activity.findViewById(R.id.btn_cancel).performClick();
        assertTrue(activity.isFinishing());
        // Cancel finishes within the click, so no polling is needed, and the result code must not
        // be RESULT_OK.
        assertFalse(shadowOf(activity).getResultCode() == Activity.RESULT_OK);
    }
}
