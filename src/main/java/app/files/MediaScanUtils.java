package app.files;

import android.app.Activity;

import java.io.File;

/**
 * Tells the media library about a file saved to the gallery.
 */
public class MediaScanUtils {
    public static void scanMediaFromActivity(Activity activity, File file) {
        FileUtils.notifyMediaScan(activity, file);
    }
}
