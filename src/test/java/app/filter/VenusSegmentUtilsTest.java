/*
 * Tests for VenusSegmentUtils on a synthetic thumbnail: a model is created from a path, then used
 * to build an alpha mask or a grey band image. The tests check pixel values on the subject and on
 * the background. They also check that a model is unusable after applySegmentMask and that a
 * buffer too short for the given size yields null.
 */
package app.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Cut-out of a subject from a thumbnail (the remove-background filter) on the plain Venus engine. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VenusSegmentUtilsTest {

    /** A white 64x96 thumbnail with a red block in the middle, as RGBA bytes. */
    private static byte[] thumb() {
        // 64 x 96 pixels at 4 bytes each gives 24576 bytes. For example, pixel (16, 24) starts at
        // (24 * 64 + 16) * 4 = 6208.
        byte[] rgba = new byte[64 * 96 * 4];
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 64; x++) {
                // The subject is the 32 x 48 block from x 16 to 47 and y 24 to 71. It is red (255,
                // 0, 0); everything else is white, and all pixels are opaque.
                boolean subject = x >= 16 && x < 48 && y >= 24 && y < 72;
                int p = (y * 64 + x) * 4;
                rgba[p] = (byte) 255;
                rgba[p + 1] = (byte) (subject ? 0 : 255);
                rgba[p + 2] = (byte) (subject ? 0 : 255);
                rgba[p + 3] = (byte) 255;
            }
        }
        return rgba;
    }

    @Test
    public void maskIsOpaqueOnTheSubjectAndClearOnTheBackgroundThenTheModelIsGone() {
        int model = VenusSegmentUtils.createSegmentModel("/models/.venus_model");
        Bitmap alpha = VenusSegmentUtils.applySegmentMask(model, 64, 96, thumb());

        // The mask is four times the input in each dimension. Pixel (128, 192) maps back to (32,
        // 48), inside the block, and (5, 5) maps to (1, 1), in the background.
        assertEquals(256, alpha.getWidth());
        assertEquals(384, alpha.getHeight());
        assertEquals(255, Color.alpha(alpha.getPixel(128, 192)));
        assertEquals(0, Color.alpha(alpha.getPixel(5, 5)));
        // applySegmentMask destroyed the model: a second use fails
        assertNull(VenusSegmentUtils.segmentImage(model, 64, 96, thumb()));
    }

    @Test
    public void segmentImageGivesAnOpaqueGreyBandAndFailsOnAShortBuffer() {
        int model = VenusSegmentUtils.createSegmentModel("/models/.venus_model");
        Bitmap band = VenusSegmentUtils.segmentImage(model, 64, 96, thumb());
        // In the band image the subject is white and the background black.
        assertEquals(Color.WHITE, band.getPixel(128, 192));
        assertEquals(Color.BLACK, band.getPixel(5, 5));

        // 16 bytes is far below the 24576 that 64 x 96 RGBA needs, so segmentImage returns null.
        assertNull(VenusSegmentUtils.segmentImage(VenusSegmentUtils.createSegmentModel("/m"), 64, 96, new byte[16]));
    }
}
