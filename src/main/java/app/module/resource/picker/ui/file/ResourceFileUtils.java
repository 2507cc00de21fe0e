package app.module.resource.picker.ui.file;

import android.content.Context;

import com.yy.bimodule.resourceselector.resource.ResourceImageCropActivity.CropOption;

import java.io.File;

/**
 * Files and kinds of the resource picker: which media the loader reads for a picker type, and
 * new output files for crops and captures.
 */
public final class ResourceFileUtils {

    /**
     * Picker type bits (1 images, 2 videos) are the loader's bits; anything else loads images.
     */
    public static int getLoaderType(int type) {
        int loadType = type & 3;
        return loadType == 0 ? 1 : loadType;
    }

    public static int toOutputFormat(int format) {
        switch (format) {
            case CropOption.OUTPUT_FORMAT_JPG:
            case CropOption.OUTPUT_FORMAT_WEBP:
            case CropOption.OUTPUT_FORMAT_MP4:
                return format;
            default:
                return CropOption.OUTPUT_FORMAT_PNG;
        }
    }

    /**
     * A new file under the cache's "resource_selector" folder, named by time, with the extension
     * of the output format (png, jpg, webp, mp4).
     */
    public static File createOutputFile(Context context, int format) {
        String ext;
        switch (format) {
            case CropOption.OUTPUT_FORMAT_JPG:
                ext = ".jpg";
                break;
            case CropOption.OUTPUT_FORMAT_WEBP:
                ext = ".webp";
                break;
            case CropOption.OUTPUT_FORMAT_MP4:
                ext = ".mp4";
                break;
            default:
                ext = ".png";
        }
        File dir = new File(context.getCacheDir(), "resource_selector");
        dir.mkdirs();
        return new File(dir, "rs_" + System.currentTimeMillis() + "_" + System.nanoTime() % 1000000 + ext);
    }
}
