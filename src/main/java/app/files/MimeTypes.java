/*
 * Maps a MIME type to a file extension with a leading dot, using a small built-in table that is
 * filled lazily on first lookup.
 */
package app.files;

import java.util.HashMap;
import java.util.Map;

/**
 * Mime-type mapping.
 */
public class MimeTypes {
    public static boolean initialized = false;
    public static Map<String, String> extensionMap = new HashMap<String, String>();

    /**
     * Runs under the class lock, and the flag makes the table fill only once.
     */
    public static synchronized void initDefaults() {
        if (initialized)
            return;
        initialized = true;
        extensionMap.put("application/vnd.android.package-archive", "apk");
        extensionMap.put("text/xml", "xml");
        extensionMap.put("video/mpeg4", "mp4");
        extensionMap.put("image/jpeg", "jpeg");
        extensionMap.put("application/msword", "doc");
        // This second put for "image/jpeg" replaces "jpeg", so that type maps to ".jpg".
        extensionMap.put("image/jpeg", "jpg");
        extensionMap.put("audio/mp3", "mp3");
        extensionMap.put("application/pdf", "pdf");
        extensionMap.put("image/png", "png");
    }

    public static String getExtension(String contentType) {
        initDefaults();
        // The lookup matches the whole string exactly, so a value with parameters or any other
        // case returns null, and so does a null content type.
        String extension = extensionMap.get(contentType);
        if (extension != null)
            return "." + extension;
        return extension;
    }
}
