/*
 * File helpers layered on MimeTypes. They copy a file with a buffer sized from the source's
 * available bytes, split a name and an extension out of a path, and treat a file as existing only
 * when it has content. tryCopyFile wraps copyFile and turns any exception into false. getExtension
 * builds on getFileName.
 */
package app.config2;

import com.yy.mobile.util.valid.BlankUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Pattern;

public class FileUtils extends MimeTypes {


    public static class Placeholder {

    }

    /**
     * Matches any single character that is not an ASCII letter or digit.
     */
    public static final Pattern NON_ALNUM_PATTERN = Pattern.compile("[^A-Za-z0-9]");


    /**
     * Entries keep the leading dot, the same form that getExtension returns.
     */
    public static final String[] AUDIO_EXTENSIONS = { ".aac", ".wav", ".m4a", ".rec", ".mp4", ".rec2" };

    /**
     * Copies file from one location to another
     *
     * @param source Source file
     * @param target Target file
     * @throws IOException If any errors during copy
     */
    public static void copyFile(File source, File target) throws IOException {
        int bufferSize = 0;
        // An existing target is deleted and recreated empty before the copy starts.
        if (target.exists()) {
            target.delete();
        }

        target.createNewFile();

        // Open streams
        FileInputStream inputStream = new FileInputStream(source);
        FileOutputStream outputStream = null;
        try {
            // available() is only an estimate used to size the buffer: 0 becomes 4 KB, anything at
            // or above 1 MB is capped at 1 MB, and a 300-byte file gets a 300-byte buffer.
            bufferSize = inputStream.available();
            if (bufferSize == 0) {
                bufferSize = 4 * 1024;
            } else if (bufferSize >= 1024 * 1024) {
                bufferSize = 1024 * 1024;
            }

            outputStream = new FileOutputStream(target);
            byte[] buffer = new byte[bufferSize];
            int read;

            // Each pass writes only the bytes actually read; read returns -1 at end of stream.
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }

            outputStream.flush();
        } finally {
            // The nested finally still closes the output stream when closing the input throws.
            try {
                inputStream.close();
            } finally {
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        }
    }

    /**
     * The extension keeps its dot: "dir/a.tar.gz" gives ".gz", and a name without a dot gives
     * null.
     */
    public static String getExtension(String url) {
        String filename = getFileName(url);
        int dot = filename.lastIndexOf(".");
        if (dot != -1) {
            return filename.substring(dot);
        }
        return null;
    }

    public static String getFileName(String path) {
        if (null == path) {
            return null;
        }
        // With no separator, lastIndexOf returns -1, so the whole path comes back; the separator
        // is the platform's, which is '/' on Android.
        return path.substring(path.lastIndexOf(File.separator) + 1);
    }

    public static boolean fileExists(String path) {
        if (BlankUtil.isBlank(path)) {
            return false;
        }
        try {
            File file = new File(path);
            // Zero-length files count as absent.
            if (file.exists() && file.length() > 0) {
                return true;
            }
        } catch (Exception e) { // just in case
            return false;
        }

        return false;
    }

    /**
     * Any exception yields false, and a partly written or empty target may remain, because
     * copyFile creates it before reading.
     */
    public static boolean tryCopyFile(String source, String dest) {
        boolean ret = false;
        try {
            copyFile(new File(source), new File(dest));
            ret = true;
        } catch (Exception ex) {
        }

        return ret;
    }
}
