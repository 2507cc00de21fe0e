/*
 * Extracts every entry of a zip archive under a target folder, optionally inside a subfolder of
 * it, recreating directory entries and copying file entries through buffered streams. Each
 * resolved path is checked with isInsideFolder before anything is written. The first failing check
 * or I/O error aborts with an exception and leaves already extracted files in place. The archive
 * is closed in a finally block however the loop ends.
 */
package app.media2;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    public static void unzip(String zipFilePath, String targetFolder) throws Exception {
        unzipToSubdir(zipFilePath, targetFolder, null);
    }

    public static void unzipToSubdir(String zipFilePath, String targetFolder, String subDir) throws Exception {
        File zipFile = new File(zipFilePath);
        if (!zipFile.exists()) {
            // A missing archive fails here before it is opened; a present but malformed one fails
            // in the ZipFile constructor.
            throw new Exception("zip file error");
        }

        ZipFile zipZipFile = new ZipFile(zipFile, ZipFile.OPEN_READ);
        try {

        for (Enumeration entries = zipZipFile.entries(); entries.hasMoreElements(); ) {
            ZipEntry entry = (ZipEntry) entries.nextElement();
            String zipEntryName = entry.getName();
            BufferedInputStream in = null;
            if (entry.isDirectory()) {
                // 这里有可能是个空目录，在此执行创建目录的动作.
                File dirs;
                if (TextUtils.isEmpty(subDir)) {
                    dirs = new File(targetFolder + File.separator + zipEntryName);
                } else {
                    // Example: subDir "fx" and entry "img/" give targetFolder/fx/img/.
                    dirs = new File(targetFolder + File.separator + subDir + File.separator + zipEntryName);
                }
                if (!isInsideFolder(dirs, targetFolder)) {
                    throw new Exception("illegal zip entry");
                }

                dirs.mkdirs();
                continue;
            }

            File targetFile;
            if (TextUtils.isEmpty(subDir)) {
                targetFile = new File(targetFolder + File.separator + zipEntryName);
            } else {
                targetFile = new File(targetFolder + File.separator + subDir + File.separator + zipEntryName);
            }
            if (!isInsideFolder(targetFile, targetFolder)) {
                throw new Exception("illegal zip entry");
            }

            // Parent folders are created here for a file entry that arrives before its directory
            // entry, or when the archive lists no directory entries.
            if (!targetFile.getParentFile().exists()) {
                if (!targetFile.getParentFile().mkdirs()) {
                    throw new Exception("create folder file error");
                }
            }

            // An existing file at the target path is overwritten.
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(targetFile));
            try {
                in = new BufferedInputStream(zipZipFile.getInputStream(entry));

                // Copies in 1 KB chunks, flushing after each one.
                byte[] buf = new byte[1024];
                int len = 0;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    out.flush();
                }
            } finally {
                // The nested finally closes the input even if closing the output throws.
                try {
                    out.close();
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
            }
        }

        } finally {
            zipZipFile.close();
        }
    }

    // Rejects entry names such as "../x" that would resolve outside the target folder
    private static boolean isInsideFolder(File file, String folder) throws Exception {
        // The trailing separator stops a sibling such as "/data/out2" from matching the base
        // "/data/out".
        String base = new File(folder).getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }
}
