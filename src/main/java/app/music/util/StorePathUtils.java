/*
 * Builds and creates storage paths: shenqu folders under the DiskCache root, an empty file inside
 * one of them, and a musicstore path under the bi cache's shenqu folder.
 */
package app.music.util;

import com.yy.mobile.http.DiskCache;
import com.yy.mobile.util.valid.BlankUtil;

import app.common.BiStoragePaths;

import java.io.File;
import java.io.IOException;

public class StorePathUtils {

  public static String createFilePath(String category, String fileName) throws IOException {
    // A blank category falls back to download, so "" with a.mp3 gives root/shenqu/download/a.mp3.
    if (BlankUtil.isBlank(category)) {
      category = "download";
    }
    final File file = new File(getShenquDirectory(category) + File.separator + fileName);
    if (!file.exists()) {
      file.createNewFile();
    }
    return file.getAbsolutePath();
  }

  public static String getShenquDirectory(String dir) {
    String shenquPath = DiskCache.getRootPath() + File.separator + "shenqu";
    if (!BlankUtil.isBlank(dir)) {
      shenquPath += File.separator + dir;
    }
    File shenquDir = new File(shenquPath);
    if (!shenquDir.exists()) {
      shenquDir.mkdirs();
    }
    return shenquPath;
  }

  public static String getMusicStoreDir() {
    // Only the shenqu parent folder is created here; the musicstore folder itself is not.
    return BiStoragePaths.getShenquDir() + File.separator + "musicstore";
  }
}
