/*
 * Holds a static map from a dotted, lowercase extension to a MIME type, filled once in the static
 * initializer, plus a recursive delete for files and directory trees. HashMap lookups are
 * case-sensitive, so ".JPG" finds no entry while ".jpg" finds "image/jpeg".
 */
package app.config2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MimeTypes {


    /**
     * Deletes children recursively, then root; File.delete returns false without throwing on a
     * non-empty directory.
     */
    public static void deleteRecursively(String path) {
        final File root = new File(path);
        if (root.isDirectory()) {
            // listFiles returns null on an I/O error; the children are then skipped and the final
            // delete cannot remove a non-empty directory.
            final File[] children = root.listFiles();
            if (children != null && children.length > 0) {
                for (final File child : children) {
                    deleteRecursively(child.getPath());
                }
            }
        }
        // Runs for plain files and for directories after their children have been deleted; the
        // boolean result is ignored.
        root.delete();
    }

    //Map<extension, mimeType>
    public static Map<String, String> mimeTypes = new HashMap<>();

    static {

        mimeTypes.put(".zip", "application/zip");
        //images
        mimeTypes.put(".bmp", "image/bmp");
        mimeTypes.put(".gif", "image/gif");
        // ".jpe", ".jpeg" and ".jpg" all map to the same image/jpeg type.
        mimeTypes.put(".jpe", "image/jpeg");
        mimeTypes.put(".jpeg", "image/jpeg");
        mimeTypes.put(".jpg", "image/jpeg");
        mimeTypes.put(".png", "image/png");
        //audio
        mimeTypes.put(".speex", "audio/speex");
        // ".spx" and ".aud" share the audio/speex type of ".speex".
        mimeTypes.put(".spx", "audio/speex");
        mimeTypes.put(".aud", "audio/speex");

    }
}
