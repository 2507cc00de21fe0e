/*
 * Stand-in for the Venus vision SDK's com.venus.Venus (not served: native segmentation and body
 * landmarks). The models aren't loaded: a create call hands out a handle for its model paths.
 * Segmentation is done plainly: a pixel belongs to the subject when its colour is far from the mean
 * colour of the image's border (the background), and the mask is sampled to the 256x384 size the models
 * give (one byte a pixel, 255 subject, 0 background). Body landmarks find no bodies (bodyCount 0).
 */
package com.venus;

import java.util.HashMap;
import java.util.Map;

public final class Venus {
    private static final int MASK_WIDTH = 256;
    private static final int MASK_HEIGHT = 384;
    private static final Map<Integer, String[]> MODELS = new HashMap<>();
    private static int nextHandle = 1;

    public static class VN_ImageData {
        public int width;
        public int height;
        public int channel;
        public byte[] data;
    }

    public static class VN_SegmentCacheData {
        public long timestamp;
        public int bytes;
        public byte[] data;
    }

    public static class VN_BodyFrameDataArr {
        public int bodyCount;
    }

    private static synchronized int create(String[] models) {
        int handle = nextHandle++;
        MODELS.put(handle, models);
        return handle;
    }

    private static synchronized int destroy(int handle) {
        return MODELS.remove(handle) == null ? -1 : 0;
    }

    private static synchronized boolean exists(int handle) {
        return MODELS.containsKey(handle);
    }

    public static int createNewSegmentCpu(String[] models, int threads) {
        return create(models);
    }

    public static int createHairSegmentCpu(String[] models) {
        return create(models);
    }

    public static int destroyNewSegmentCpu(int handle) {
        return destroy(handle);
    }

    public static int destroyHairSegmentCpu(int handle) {
        return destroy(handle);
    }

    public static int applyNewSegmentCpu(int handle, int format, long timestamp, int width, int height, byte[] rgba, VN_ImageData mask) {
        return segment(handle, width, height, rgba, mask);
    }

    public static int applyHairSegmentCpu(int handle, int format, long timestamp, int width, int height, byte[] rgba, VN_ImageData mask, int orientation) {
        return segment(handle, width, height, rgba, mask);
    }

    /** rgba: 4 bytes a pixel. */
    private static int segment(int handle, int width, int height, byte[] rgba, VN_ImageData mask) {
        if (!exists(handle) || rgba == null || width <= 0 || height <= 0 || rgba.length < width * height * 4) {
            return -1;
        }
        long[] sum = new long[3];
        int borderCount = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (x == 0 || y == 0 || x == width - 1 || y == height - 1) {
                    int p = (y * width + x) * 4;
                    for (int c = 0; c < 3; c++) {
                        sum[c] += rgba[p + c] & 0xFF;
                    }
                    borderCount++;
                }
            }
        }
        byte[] out = new byte[MASK_WIDTH * MASK_HEIGHT];
        for (int my = 0; my < MASK_HEIGHT; my++) {
            for (int mx = 0; mx < MASK_WIDTH; mx++) {
                int p = ((my * height / MASK_HEIGHT) * width + mx * width / MASK_WIDTH) * 4;
                int distance = 0;
                for (int c = 0; c < 3; c++) {
                    distance += Math.abs((rgba[p + c] & 0xFF) - (int) (sum[c] / borderCount));
                }
                out[my * MASK_WIDTH + mx] = (byte) (distance > 48 ? 255 : 0);
            }
        }
        mask.width = MASK_WIDTH;
        mask.height = MASK_HEIGHT;
        mask.channel = 1;
        mask.data = out;
        return 0;
    }

    public static int createBodylandmarksEstimate(String model, String config) {
        return create(new String[]{model});
    }

    public static int createBodylandmarksEstimateCpu(String[] models) {
        return create(models);
    }

    public static int applyBodylandmarksEstimate(int handle, int texture, int target, int width, int height, int orientation, VN_BodyFrameDataArr result) {
        result.bodyCount = 0;
        return exists(handle) ? 0 : -1;
    }

    public static int applyBodylandmarksEstimateCpu(int handle, int stride, int orientation, int width, int height, int format, byte[] data, VN_BodyFrameDataArr result) {
        result.bodyCount = 0;
        return exists(handle) ? 0 : -1;
    }

    public static int destoryBodylandmarksEstimate(int handle) {
        return destroy(handle);
    }

    public static int destoryBodylandmarksEstimateCpu(int handle) {
        return destroy(handle);
    }
}
