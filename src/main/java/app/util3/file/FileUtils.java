package app.util3.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the clip tasks: delete, copy, move a file by path, and make a folder ready.
 */
public class FileUtils {

    /**
     * Deletes the file at path; true when it is gone afterwards.
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    /**
     * Copies src to dest (dest's folder made when missing); true once the copy is written.
     */
    public static boolean copyFile(String src, String dest) {
        if (src == null || dest == null || !new File(src).isFile()) {
            return false;
        }
        File target = new File(dest);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Moves src to dest: a rename, else a copy and a delete of src; true once dest holds the file.
     */
    public static boolean moveFile(String src, String dest) {
        if (src == null || dest == null || !new File(src).isFile()) {
            return false;
        }
        File target = new File(dest);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        if (new File(src).renameTo(target)) {
            return true;
        }
        return copyFile(src, dest) && new File(src).delete();
    }

    /**
     * Makes the folder at path (and its parents) when missing; true when it stands afterwards.
     */
    public static boolean prepareDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
