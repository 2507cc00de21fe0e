/*
 * Wraps the Venus native segmenter. It loads portrait or hair models from the model directory,
 * runs them on RGBA byte arrays, and converts the byte masks they return into Bitmaps. Each apply
 * or segment method destroys its model id before every return, so one id from createSegmentModel
 * serves a single call. blendImages hands the mask to BitmapUtils, which merges it with the source
 * and, on KitKat and later, saves it.
 */
package app.filter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;

import com.dralavo.commonutil.system.RuntimeContext;
import com.venus.Venus;

import java.io.File;

import log.util.KLog;

public class VenusSegmentUtils {
    /**
     * 创建抠图模型
     * @param modelDir 模型目录 modelDir := $root/.venus_model
     * @return 模型对象
     */
    public static int createSegmentModel(String modelDir) {
        // Both portrait model files are loaded together under one id, and the id is logged.
        int venusID = Venus.createNewSegmentCpu(new String[]{
                modelDir + File.separator + "portrait_seg_t_net_2019_09_03_14_36_28_BaseHW_576_384.vnmodel",
                modelDir + File.separator + "portrait_seg_m_net_2019_09_03_14_36_33_BaseHW_576_384.vnmodel"}, 1);
        KLog.info("RemoveBgUtils", "Venus venusID = " + venusID);
        return venusID;
    }

    /**
     * 对缩略图进行抠图，生成256x384的Mask图，并释放模型
     * @param width      输入的缩略图的宽度
     * @param height     输入的缩略图的高度
     * @param thumbRgba  输入的缩略图的RGBA阵列
     * @return Mask图
     */
    public static Bitmap applySegmentMask(int venusID, int width, int height, byte[] thumbRgba) {
        Venus.VN_ImageData thumbMask = new Venus.VN_ImageData();
        int ret = Venus.applyNewSegmentCpu(venusID, 4, 0L, width,
                height, thumbRgba, thumbMask);
        if (ret != 0) {
            Venus.destroyNewSegmentCpu(venusID);
            return null;
        }

        // The mask is read as a fixed 256x384 grid, whatever input width and height were passed.
        Bitmap alpha = maskToAlphaBitmap(thumbMask.data, 256, 384);
        // 释放资源
        Venus.destroyNewSegmentCpu(venusID);
        return alpha;
    }

    /**
     * 将抠图的mask与原图进行融合
     *
     * @param srcBmp  原图
     * @param aplhaBmp Mask图
     * @return 融合后的图像
     */
    public static Bitmap blendImages(Bitmap srcBmp, Bitmap aplhaBmp) {
        // 保存mask图
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            BitmapUtils.saveBitmap(aplhaBmp,BitmapUtils.saveTransPath);
        }

        // 沿Alpha通道融合两张图片
        Bitmap dstBmp = BitmapUtils.applyMask(srcBmp, aplhaBmp);

        return dstBmp;
    }

    /**
     * Reads the mask row-major, so it needs at least w*h bytes. Each signed byte becomes 0..255
     * again, so -56 becomes 200. Values above 100 become fully opaque and the rest fully
     * transparent, while RGB keep the gray level: 101 gives alpha 255 and 100 gives alpha 0.
     */
    public static Bitmap maskToAlphaBitmap(byte[] mask, int w, int h) {
        Bitmap alpha = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                int col = mask[i * w + j];
                if (col < 0) {
                    col += 256;
                }
                int a = col > 100 ? 255 : 0;
                alpha.setPixel(j, i, Color.argb(a, col, col, col));
            }
        }

        return alpha;
    }

    /**
     * Makes the same native call as applySegmentMask, but converts the mask at the size the
     * segmenter reports and keeps it as an opaque gray image instead of thresholding it into
     * alpha.
     */
    public static Bitmap segmentImage(int venusID, int width, int height, byte[] thumbRgba) {
        Venus.VN_ImageData thumbMask = new Venus.VN_ImageData();
        int ret = Venus.applyNewSegmentCpu(venusID, 4, 0L, width,
                height, thumbRgba, thumbMask);
        if (ret != 0) {
            Venus.destroyNewSegmentCpu(venusID);
            return null;
        }

        Bitmap bandMap = grayscaleToBitmap(thumbMask.data, thumbMask.width, thumbMask.height);

        Venus.destroyNewSegmentCpu(venusID);

        return bandMap;
    }

    /**
     * Maps each unsigned byte to an opaque gray pixel of that level; it needs at least w*h bytes
     * in row-major order.
     */
    public static Bitmap grayscaleToBitmap(byte[] grayscale, int w, int h) {
        Bitmap alpha = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                int col = grayscale[i * w + j];
                if (col < 0) {
                    col += 256;
                }
                alpha.setPixel(j, i, Color.argb(255, col, col, col));
            }
        }

        return alpha;
    }

    public static void toGrayscale(Bitmap bmpOriginal) {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        int[] pixels = new int[width * height];
        bmpOriginal.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            // Averages the three color channels; 0xFF808080 averages to 128.
            int alpha = (pixels[i] >> 16 & 0xFF) + (pixels[i] >> 8 & 0xFF) + (pixels[i] & 0xFF);
            alpha /= 3;
            // 只保留由亮度反转得到的Alpha通道，RGB清零
            pixels[i] &= (255 - alpha) << 24 & ~0x00FFFFFF;
        }

        bmpOriginal.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /**
     * Loads the hair model and segments the RGBA input, returning an opaque gray mask bitmap, or
     * null when the call fails or yields no data.
     */
    public static Bitmap segmentHair(int width, int height, byte[] thumbRgba) {
        int venusID = Venus.createHairSegmentCpu(new String[] {
                ModelFileUtils.getModelDir(RuntimeContext.getContext()) + File.separator + "hair_seg_20190827.vnmodel"});
        Venus.VN_ImageData image_mask = new Venus.VN_ImageData();

        int ret  = Venus.applyHairSegmentCpu(venusID, 4, 0L,
                width, height, thumbRgba, image_mask, 0);
        if (ret != 0) {
            Venus.destroyHairSegmentCpu(venusID);
            return null;
        }

        if (image_mask.data != null) {
            Bitmap hairBand = grayscaleToBitmap(image_mask.data, image_mask.width, image_mask.height);
            Venus.destroyHairSegmentCpu(venusID);
            return hairBand;
        }

        Venus.destroyHairSegmentCpu(venusID);
        return null;
    }
}
