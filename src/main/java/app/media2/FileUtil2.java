/*
 * Static file helpers: byte copies between files or streams, whole-file string write and read,
 * existence checks, recursive deletion through FileUtils, directory creation and choosing a cache
 * directory. The file copy and string helpers catch their own failures and report them by printing
 * the stack trace. writeString and copyFileByPath then return false, readString returns null, and
 * copyFile returns normally. copyStream is the exception: it lets an IOException reach the caller.
 */
package app.media2;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import app.util.FileUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil2 {
    /**
     * Creates any missing parent directories of dst first, so dst needs a parent path. An
     * IOException during the copy is printed rather than rethrown, and both streams are closed
     * quietly in finally whether or not the copy finished.
     */
    public static void copyFile(File src, File dst) throws IOException {
        if (!dst.getParentFile().exists()) {
            dst.getParentFile().mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);

            // Transfer bytes from in to out
            byte[] buf = new byte[2048];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
        } catch (IOException ioEx) {
            ioEx.printStackTrace();
        } finally {
            FileUtils.closeQuietly(in);
            FileUtils.closeQuietly(out);
        }
    }

    /**
     * Overwrites the file with str. Returns false on any exception, including a null str, and true
     * otherwise.
     */
    public static boolean writeString(String filePath, String str) {
        File file = new File(filePath);
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(file))) {
            int len = str.length();
            bw.write(str, 0, len);
            bw.flush();
            bw.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


        /**
         * readLine drops line terminators and the lines are appended with nothing between them, so
         * a file holding a, a newline and b comes back as ab. Returns null if the file cannot be
         * read.
         */
        public static String readString(String filePath) {
        File file = new File(filePath);
        try (BufferedReader bw = new BufferedReader(new FileReader(file))) {
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = bw.readLine()) != null) {
                builder.append(line);
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static boolean removeFile(File file) {
        return FileUtils.deleteRecursively(file);
    }

    /**
     * Does nothing for a null or empty path. mkdir creates only the last path segment, so a
     * missing parent leaves the directory uncreated.
     */
    public static void makeDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    /**
     * Returns false without touching the destination when the source does not exist. An existing
     * destination is overwritten.
     */
    public static boolean copyFileByPath(String fromFilePath, String toFilePath) {
        try {
            if (!fileExists(fromFilePath)) {
                return false;
            }
            try (InputStream is = new FileInputStream(new File(fromFilePath));
                 OutputStream out = new FileOutputStream(new File(toFilePath))) {
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                is.close();
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Copies until end of stream in 2 KB chunks. Neither stream is flushed or closed, so the
     * caller keeps ownership of both.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buf = new byte[2048];
        int len;
        while ((len = is.read(buf)) != -1) {
            os.write(buf, 0, len);
        }
    }

    public static void deleteFile(File file) {

        FileUtils.deleteRecursively(file);
    }

    /**
     * When external storage is mounted, or when it is not removable, the app's external cache
     * directory is used. Only when external storage is both unmounted and removable does it fall
     * back to the internal cache directory.
     */
    public static File getCacheDirectory(Context context) {
        String appCacheDir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            appCacheDir = context.getExternalCacheDir().getPath();
        } else if (Environment.isExternalStorageRemovable()) {
            appCacheDir = context.getCacheDir().getPath();
        } else {
            appCacheDir = context.getExternalCacheDir().getPath();
        }
        return new File(appCacheDir);
    }
}
