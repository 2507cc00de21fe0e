package com.yy.mobile.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers: existence checks, size, delete, writing bytes and closing quietly.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * True when the path is non-empty and names an existing file or directory.
     */
    public static boolean isFileExist(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static boolean fileExists(String path) {
        return isFileExist(path);
    }

    public static boolean exists(String path) {
        return isFileExist(path);
    }

    /**
     * Size in bytes of a file, or of everything under a directory; 0 for a missing file.
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * Deletes the file, or the directory with everything under it. True when nothing is left at
     * the path, including when it did not exist.
     */
    public static boolean delete(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete() || !file.exists();
    }

    /**
     * Writes the bytes to the file, appending when append is set, else replacing its content.
     * With makeParents the missing parent directories are created first.
     */
    public static void writeBytesToFile(File file, byte[] data, boolean append, boolean makeParents)
            throws IOException {
        File parent = file.getParentFile();
        if (makeParents && parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file, append);
        try {
            out.write(data);
            out.flush();
        } finally {
            safeClose(out);
        }
    }

    /**
     * Closes without throwing; null is ignored.
     */
    public static void safeClose(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // Nothing to do: the stream is gone either way.
        }
    }
}
