/*
 * Extracts a material package. renameAndUnzip appends .zip to the given file, records its base
 * name in the static fileName, and passes the renamed file to unzipFile. unzipFile writes each
 * file entry into target/fileName, deletes the archive and calls callback.onSuccess. Rename and
 * extraction failures are logged and reported through callback.onError. fileName and callback are
 * static and shared, so setCallback must come before renameAndUnzip, and two extractions running
 * at once would overwrite each other's fileName.
 */
package app.files;

import android.text.TextUtils;
import android.util.Log;

import app.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * SDK传过来的素材资源包解压
 */
public class ResourceUnzipper {

    /**
     * Base name of the file passed to renameAndUnzip, without the added .zip; used as the output
     * subfolder.
     */
    public static String fileName;
    public static UnzipCallback callback;

    /**
     * 解压文件
     * @param zipFile 文件
     * @param target 目录
     * @throws IOException
     */
    public static void unzipFile(File zipFile, String target) throws IOException {
        // Bad input returns without calling either callback method.
        if (zipFile == null || !zipFile.exists() || TextUtils.isEmpty(target)) {
            return;
        }

        ZipFile zf = new ZipFile(zipFile, ZipFile.OPEN_READ);
        try {
        Enumeration<?> entries = zf.entries();
        ZipEntry ze = null;
        byte[] buffer = new byte[1024];
        while (entries.hasMoreElements()) {
            ze = (ZipEntry) entries.nextElement();
            if (ze.isDirectory()) {
                Log.d("upZipFile", "ze.getName() = " + ze.getName());
                // Every directory entry maps to the same folder, target/fileName; the entry's own
                // name is not used.
                String dirPath = target + "/" + fileName;
                dirPath = new String(dirPath.getBytes("8859_1"), "GB2312");
                Log.d("upZipFile", "dirPath = " + dirPath);
                File f = new File(dirPath);
                if (!f.exists()) {
                    f.mkdir();
                }
            } else {
                Log.d("upZipFile", "ze.getName() = " + ze.getName());
                // Only the part after the last slash is kept, so nested paths are flattened.
                // Example: entry a/b/c.png with fileName pack becomes pack/c.png, and two entries
                // with the same last name overwrite each other.
                String filePath = fileName + "/" + ze.getName().substring(ze.getName().lastIndexOf("/") + 1,
                        ze.getName().length());
                File outFile = new File(target + "/" + filePath);
                // Creates target/fileName when no directory entry came before the first file.
                outFile.getParentFile().mkdirs();
                OutputStream os = new BufferedOutputStream(new FileOutputStream(outFile));
                try {
                    InputStream is = new BufferedInputStream(zf.getInputStream(ze));
                    try {
                        int readLen = 0;
                        // Copies in 1024-byte chunks, reusing one buffer across all entries.
                        while ((readLen = is.read(buffer, 0, 1024)) != -1) {
                            os.write(buffer, 0, readLen);
                        }
                    } finally {
                        is.close();
                    }
                } finally {
                    os.close();
                }
            }
        }
        } finally {
            // The archive is closed even when an entry fails; the exception then reaches the
            // caller and skips the delete and onSuccess.
            zf.close();
        }
        // Reached only after every entry was written, so the archive is deleted only after a full
        // extraction.
        zipFile.delete();
        callback.onSuccess();
    }

    /**
     * 将文件重命名为.zip后解压
     * @param unzipFileName 待解压的文件路径
     * @param target 解压目录
     */
    public static void renameAndUnzip(String unzipFileName, String target) {

        try {
            File f1 = new File(unzipFileName);
            fileName = f1.getName();
            File f2 = new File(unzipFileName + ".zip");
            // A missing path or a directory is reported as an error without attempting to unzip.
            if (f1.isFile() && f1.exists()) {
                // renameTo signals failure by returning false rather than throwing, so its result
                // is checked here.
                if (f1.renameTo(f2)) {
                    unzipFile(f2, target);
                } else {
                    Logger.logError("SDK素材文件rename失败");
                    callback.onError();
                }
            } else {
                Logger.logError("SDK素材文件rename失败");
                callback.onError();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("SDK素材文件解压失败");
            callback.onError();
        }
    }

    public static void setCallback(UnzipCallback callback) {
        ResourceUnzipper.callback = callback;
    }

    public interface UnzipCallback {

        void onSuccess();

        void onError();
    }
}
