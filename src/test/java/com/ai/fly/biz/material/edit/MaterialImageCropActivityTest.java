/*
 * Opens MaterialImageCropActivity with a crop rect, a photo, a mask and an output path in its
 * intent extras, lets Fresco load the mask, then presses the screen's buttons and checks the
 * written file and the activity result. The helpers build that setup: png draws a two-colour
 * picture, intent() packs the extras, and openLoaded waits until the mask is measured and the
 * photo view laid out before a test touches anything. The colour at the output's centre tells
 * which half of the photo fell under the rect. intent() rewrites photo.png on every call, and all
 * files live in the app's cache folder.
 */
package com.ai.fly.biz.material.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ai.fly.R;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/** EDIT-11: a form's picture placed under the template's mask and cropped to the template's rect. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaterialImageCropActivityTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Fills the bitmap with the left colour, then paints the columns from width / 2 on with the
     * right colour. For a width of 200, x 0..99 get the left colour and x 100..199 the right.
     * Saving as PNG keeps the colours exact.
     */
    File png(String name, int width, int height, int left, int right) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(left);
        for (int x = width / 2; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, right);
            }
        }
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Idles the main looper and sleeps 20 ms between checks, up to 300 times (about 6 s plus the
     * idling), then fails if the condition still doesn't hold. The sleeps give work on other
     * threads time to finish.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The photo is red on its left half, blue on its right; the mask is 160x200, shown at scale 2 on the 320-wide screen. */
    Intent intent(Rect cropRect, File mask, File output) throws Exception {
        // Every call writes a fresh 200x200 photo.png, red on the left and blue on the right; the
        // mask and the output are passed through unchanged.
        return new Intent(app, MaterialImageCropActivity.class)
                .putExtra("ext_key_crop_rect", cropRect)
                .putExtra("ext_key_input_uri", Uri.fromFile(png("photo.png", 200, 200, Color.RED, Color.BLUE)))
                .putExtra("ext_key_mask_uri", Uri.fromFile(mask))
                .putExtra("ext_key_output_path", output.getPath());
    }

    MaterialImageCropActivity open(Rect cropRect, File mask, File output) throws Exception {
        return Robolectric.buildActivity(MaterialImageCropActivity.class, intent(cropRect, mask, output)).setup().get();
    }

    MaterialImageCropActivity openLoaded(Rect cropRect, File output) throws Exception {
        // A plain white 160x200 mask, so the crop depends only on the rect.
        MaterialImageCropActivity screen = open(cropRect, png("mask.png", 160, 200, Color.WHITE, Color.WHITE), output);
        // The screen is ready once the crop region knows the mask's 160 px width and the photo
        // view is 400 px tall, which is the mask's 200 px at scale 2.
        await(() -> screen.cropRegion.imageWidth == 160 && screen.myFaceImageView.getHeight() == 400);
        return screen;
    }

    /**
     * Reads the pixel at the output's centre; for the 80x160 crop that is (40, 80).
     */
    static int centre(File file) {
        Bitmap out = BitmapFactory.decodeFile(file.getPath());
        return out.getPixel(out.getWidth() / 2, out.getHeight() / 2);
    }

    @Test
    public void edit11_photoUnderTheMaskIsCroppedToTheTemplateRect() throws Exception {
        File output = new File(app.getCacheDir(), "crop.png");
        // The rect is in mask pixels: x 0..80 and y 20..180, the mask's left half without a 20 px
        // band at the top and bottom.
        MaterialImageCropActivity screen = openLoaded(new Rect(0, 20, 80, 180), output);
        // The 320 px screen width over the 160 px mask gives a scale of 2.
        assertEquals(2.0f, screen.imageScale, 0.001f);
        assertEquals(320, screen.maskImageView.getWidth());

        screen.findViewById(R.id.tv_ok).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(output.getPath(), shadowOf(screen).getResultIntent().getStringExtra("ext_key_output_path"));
        Bitmap cropped = BitmapFactory.decodeFile(output.getPath());
        // The output keeps the rect's size in mask pixels, 80x160, not the 160x320 it covers on
        // screen.
        assertEquals(80, cropped.getWidth());
        assertEquals(160, cropped.getHeight());
        // The centre lies under the mask's left half, where the red half of the photo sits.
        assertEquals(Color.RED, centre(output));
    }

    @Test
    public void edit11_mirrorAndTouch() throws Exception {
        File output = new File(app.getCacheDir(), "mirrored.png");
        MaterialImageCropActivity screen = openLoaded(new Rect(0, 20, 80, 180), output);
        // A finger on the photo dims the mask until it lifts.
        long now = SystemClock.uptimeMillis();
        screen.myFaceImageView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertEquals(0.7f, screen.maskImageView.getAlpha(), 0.001f);
        screen.myFaceImageView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 100, 0));
        assertEquals(1f, screen.maskImageView.getAlpha(), 0.001f);

        // Mirrored, the blue half lies under the rect.
        screen.findViewById(R.id.tv_h_mirror).performClick();
        screen.findViewById(R.id.tv_ok).performClick();
        // The flip swaps the photo's halves, so the rect's centre now reads the blue side.
        assertEquals(Color.BLUE, centre(output));
    }

    @Test
    public void edit11_exitDialogAsksBeforeDiscarding() throws Exception {
        MaterialImageCropActivity screen = openLoaded(new Rect(0, 20, 80, 180), new File(app.getCacheDir(), "x.png"));
        // tv_cancel asks first instead of closing.
        screen.findViewById(R.id.tv_cancel).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's cancel button closes only the dialog; the screen keeps its crop.
        dialog.findViewById(R.id.box_alert_dialog_cannel_btn).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.tv_cancel).performClick();
        // Its OK button finishes the screen without writing the output file.
        ShadowDialog.getLatestDialog().findViewById(R.id.box_alert_dialog_ok_btn).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(new File(app.getCacheDir(), "x.png").exists());
    }

    @Test
    public void edit11_badInputs() throws Exception {
        // Without its extras the screen closes at once.
        MaterialImageCropActivity empty = Robolectric.buildActivity(MaterialImageCropActivity.class,
                new Intent(app, MaterialImageCropActivity.class)).setup().get();
        assertTrue(empty.isFinishing());
        assertEquals("图片无效，取消裁剪~", ShadowToast.getTextOfLatestToast());

        // A mask that can't be read fails in Fresco's pipeline; the screen's listener takes only a set image,
        // so the crop region gets no size.
        File broken = new File(app.getCacheDir(), "broken.png");
        // Text bytes under a .png name, so decoding the mask fails.
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not an image".getBytes());
        }
        // Only create() is run here, so the listener below is attached to the mask's controller
        // before the screen is started and made visible, and the failure callback cannot be
        // missed.
        ActivityController<MaterialImageCropActivity> noMask = Robolectric.buildActivity(MaterialImageCropActivity.class,
                intent(new Rect(0, 0, 10, 10), broken, new File(app.getCacheDir(), "y.png"))).create();
        AtomicBoolean failed = new AtomicBoolean();
        ((AbstractDraweeController) noMask.get().maskImageView.getController()).addControllerListener(new BaseControllerListener<Object>() {
            @Override
            public void onFailure(String id, Throwable throwable) {
                failed.set(true);
            }
        });
        noMask.start().resume().visible();
        await(failed::get);
        // No image was set, so the region's width stays at 0.
        assertEquals(0, noMask.get().cropRegion.imageWidth);

        // A rect with no area is refused and the screen stays.
        File output = new File(app.getCacheDir(), "z.png");
        // Left and right are both 10, so the rect has zero width and is 40 tall.
        MaterialImageCropActivity flat = openLoaded(new Rect(10, 10, 10, 50), output);
        flat.findViewById(R.id.tv_ok).performClick();
        assertEquals("裁剪尺寸不正确，请试试其它的吧~", ShadowToast.getTextOfLatestToast());
        assertFalse(flat.isFinishing());
        // The crop is refused before anything is written.
        assertFalse(output.exists());
    }
}
