package app.camera.vision;

import android.content.Context;

import com.venus.Venus;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.util.Arrays;

/**
 * The person segmenter of the effect filters: an RGBA frame becomes a one-channel mask (Venus's
 * CPU segmenter). The latest mask is kept; cached masks can be restored in its place.
 */
public class ImageProcessor {
    public final String[] modelPaths;
    public int width;
    public int height;
    public int handle = -1;
    public Venus.VN_ImageData mask = new Venus.VN_ImageData();

    public ImageProcessor(Context context, int width, int height) {
        this.width = width;
        this.height = height;
        modelPaths = new String[]{context.getApplicationContext().getFilesDir().getPath() + "/segment.dat"};
    }

    public void init(boolean gpuMode) {
        if (handle < 0) {
            handle = Venus.createNewSegmentCpu(modelPaths, 1);
        }
    }

    public void release() {
        if (handle >= 0) {
            Venus.destroyNewSegmentCpu(handle);
            handle = -1;
        }
    }

    /** Segments the RGBA frame into out, which becomes the latest mask. */
    public void processImage(YYMediaSample sample, byte[] rgba, Venus.VN_ImageData out, int width, int height, int format, int orientation) {
        if (handle < 0 || rgba == null) {
            return;
        }
        if (Venus.applyNewSegmentCpu(handle, format, sample.mTimestampMs, width, height, rgba, out) >= 0) {
            mask = out;
        }
    }

    /** A cached mask (cache) becomes the latest one; the latest one is copied into out. */
    public void decodeSegment(YYMediaSample sample, Venus.VN_SegmentCacheData cache, Venus.VN_SegmentCacheData out) {
        if (cache != null && cache.data != null) {
            restoreImage(sample, cache.data, 0, cache.data.length);
        }
        if (out != null && mask.data != null) {
            out.data = mask.data.clone();
            out.bytes = mask.data.length;
            out.timestamp = sample.mTimestampMs;
        }
    }

    /** The size bytes at offset in data become the latest mask, of the sample's size. */
    public void restoreImage(YYMediaSample sample, byte[] data, int offset, int size) {
        Venus.VN_ImageData restored = new Venus.VN_ImageData();
        restored.width = sample.mWidth;
        restored.height = sample.mHeight;
        restored.channel = 1;
        restored.data = Arrays.copyOfRange(data, offset, offset + size);
        mask = restored;
    }

    /**
     * Segments one RGBA camera frame of width by height pixels into a new mask, which becomes the latest one and is
     * returned (an empty mask when it can't be made). facing 1 back, 0 front; orientation the camera's in degrees.
     */
    public Venus.VN_ImageData process(byte[] rgba, int width, int height, int facing, int orientation, Venus.VN_ImageData out, YYMediaSample sample) {
        Venus.VN_ImageData result = out != null ? out : new Venus.VN_ImageData();
        if (handle >= 0 && rgba != null
                && Venus.applyNewSegmentCpu(handle, 0, sample != null ? sample.mTimestampMs : 0, width, height, rgba, result) >= 0) {
            mask = result;
        }
        return result;
    }
}
