package lib.video.crop.core;

import android.content.Context;
import android.os.StatFs;

import java.io.File;

/**
 * Free storage for the video cropper's output.
 */
public class StorageUtils {

    /**
     * Free space, in MiB, of the storage that holds the app's files.
     */
    public static long getAvailableSpace(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        StatFs statFs = new StatFs(dir.getPath());
        return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong() / 1024 / 1024;
    }
}
