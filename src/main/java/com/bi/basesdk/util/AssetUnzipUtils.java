/*
 * Copies a zip stored in the app's assets into a directory on disk, one entry at a time. isExist
 * lets callers check a path before or after unpacking. unzip streams each file entry through one
 * shared 8 KB buffer and recreates directories as it goes, so no entry is ever held in memory
 * whole.
 */
package com.bi.basesdk.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips a zip from the app's assets into a directory.
 */
public class AssetUnzipUtils {
    public static boolean isExist(String path) {
        // A null path counts as absent instead of throwing.
        return path != null && new File(path).exists();
    }

    /**
     * Returns false when the asset can't be read.
     */
    public static boolean unzip(Context context, String assetName, String targetDir) {
        File target = new File(targetDir);
        try (InputStream in = context.getAssets().open(assetName); ZipInputStream zip = new ZipInputStream(in)) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent directories are made for each file because an archive may list a file
                // before its directory entry, or without one.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    // read stops at the end of the current entry, so each output file gets exactly
                    // that entry's bytes and getNextEntry carries on with the next.
                    while ((n = zip.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            // Any IOException while reading or writing lands here, and files already written stay
            // on disk.
            return false;
        }
    }
}
