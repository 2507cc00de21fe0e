/*
 * Runs the image cropper end to end under Robolectric with native graphics, so bitmaps are really
 * encoded and decoded. A red 400x200 PNG is written to the app cache, the cropper is started from
 * a fragment hosted in a plain FragmentActivity, and the recorded intent is replayed into a real
 * cropper instance. The tests then press the done or close button. Cropping finishes later, so the
 * done path polls the main looper until the activity finishes before it reads the output file's
 * size or the result code.
 */
package com.yy.bi.videoeditor.cropper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/** RES-4: a template input's image cropped by VEImageCropperActivity at the asked aspect and output size. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VEImageCropperTest {

    /**
     * Goes through the fragment so the request is recorded on the host activity, then builds the
     * cropper from that recorded intent, so the extras written by start are exactly what the
     * cropper reads.
     */
    private VEImageCropperActivity open(File in, File out, VEImageCropperActivity.CropOption option) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment input = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(input, "input").commitNow();
        VEImageCropperActivity.start(input, Uri.fromFile(in), Uri.fromFile(out), option, 7);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // A request started from a fragment carries extra fragment bits above the low 16, so only
        // the masked low half equals the 7 passed to start.
        assertEquals(7, started.requestCode & 0xffff);
        return Robolectric.buildActivity(VEImageCropperActivity.class, started.intent).setup().get();
    }

    /**
     * Polls at most 300 times with 20 ms sleeps, about 6 seconds, idling the main looper each
     * round so posted results run; on timeout it returns quietly and the caller's assertions fail
     * instead.
     */
    private static void await(VEImageCropperActivity cropper) throws InterruptedException {
        for (int i = 0; i < 300 && !cropper.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static File picture(Application app) throws Exception {
        File in = new File(app.getCacheDir(), "in.png");
        // A 2:1 source means a 1:1 crop has to cut width, so a square result proves the aspect was
        // applied rather than copied from the input.
        Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(in)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return in;
    }

    @Test
    public void res4_cropWritesTheOutputAtTheAskedSize() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File in = picture(app);
        File out = new File(app.getCacheDir(), "out.jpg");
        VEImageCropperActivity.CropOption option = new VEImageCropperActivity.CropOption();
        option.aspectX = 1;
        option.aspectY = 1;
        option.outputX = 64;
        option.outputY = 64;
        option.outputFormat = VEImageCropperActivity.CropOption.OUTPUT_FORMAT_JPG;
        VEImageCropperActivity cropper = open(in, out, option);

        // The click only starts the crop; nothing about the output may be checked until await sees
        // the activity finishing.
        cropper.findViewById(com.ai.fly.R.id.ve_image_crop_done).performClick();
        await(cropper);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The size is read back from the written file, so this checks the encoded JPEG at 64x64
        // rather than any bitmap held in memory.
        int[] size = lib.core.util.image.ImageSizeUtils.getImageSize(out.getPath());
        assertEquals(64, size[0]);
        assertEquals(64, size[1]);
    }

    /** Without an output size the crop keeps the asked aspect; closing finishes with no result. */
    @Test
    public void aspectOnlyCropAndClose() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File in = picture(app);
        File out = new File(app.getCacheDir(), "out.png");
        VEImageCropperActivity.CropOption option = new VEImageCropperActivity.CropOption();
        option.aspectX = 1;
        option.aspectY = 1;
        VEImageCropperActivity cropper = open(in, out, option);
        cropper.findViewById(com.ai.fly.R.id.ve_image_crop_done).performClick();
        await(cropper);
        int[] size = lib.core.util.image.ImageSizeUtils.getImageSize(out.getPath());
        // With no outputX/outputY only the ratio is fixed, so the only assertion is that both
        // sides are equal, whatever their value.
        assertEquals(size[0], size[1]);

        // A separate output file is used so the out.png written above cannot be mistaken for a
        // result of this run.
        VEImageCropperActivity closed = open(in, new File(app.getCacheDir(), "none.png"), option);
        closed.findViewById(com.ai.fly.R.id.ve_image_crop_close).performClick();
        // This is checked straight after the click with no polling, so close has to finish within
        // the click itself.
        assertEquals(true, closed.isFinishing());
        assertNotEquals(Activity.RESULT_OK, shadowOf(closed).getResultCode());
    }
}
