package app.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okio.BufferedSink;
import okio.Okio;

/**
 * Miscellaneous file manipulation utilities.
 */
public class FileUtils {

  /**
   * Copy the contents of the given InputStream to the given OutputStream. The streams are not
   * closed.
   *
   * @param in the stream to copy from
   * @param out the stream to copy to
   * @return the number of bytes copied
   * @throws IOException in case of I/O errors
   */
  public static long copyStream(InputStream in, OutputStream out) throws IOException {
    BufferedSink sink = Okio.buffer(Okio.sink(out));
    long count = sink.writeAll(Okio.source(in));
    sink.flush();
    return count;
  }

  /**
   * delete the file according to its path if file not exists then return false
   *
   * @param filePath path of the file being deleted, file maybe directory or path
   * @return true when a file is deleted successfully, otherwise false
   */
  public static boolean deleteFileByPath(String filePath) {
    if (TextUtils.isEmpty(filePath)) {
      return false;
    }

    return deleteRecursively(new File(filePath));
  }

  /**
   * check whether a file is GIF file. Only support ends with 'gif' method.
   *
   * @param fileName file name
   */
  public static boolean isGifFile(String fileName) {
    if (null == fileName) return false;
    if (fileName.endsWith("gif")) {
      return true;
    }
    return false;
  }

  /**
   * check whether it is a png/jpg/gif image file by suffix. Only support ends with png/jpg/gif
   * method.
   *
   * @param fileName file name
   */
  public static boolean isImageFile(String fileName) {
    return isJpegFile(fileName) || isGifFile(fileName) || isPngFile(fileName);
  }

  /**
   * check whether file type is jpeg, only support ends with 'jpg/jpeg' method.
   *
   * @param fileName file name
   */
  public static boolean isJpegFile(String fileName) {
    if (null == fileName) return false;
    if (fileName.endsWith("jpg") || fileName.endsWith("jpeg")) {
      return true;
    }
    return false;
  }

  /**
   * check whether file type is png, only support ends with 'png' method.
   *
   * @param fileName file name
   */
  public static boolean isPngFile(String fileName) {
    if (null == fileName) {
      return false;
    }

    if (fileName.endsWith("png")) {
      return true;
    }
    return false;
  }

  /*
   * copy file data
   */
  public static void copyFile(File source, File target) throws IOException {
    InputStream in = null;
    OutputStream out = null;
    try {
      in = new FileInputStream(source);
      out = new FileOutputStream(target);
      copyStream(in, out);
    } finally {
      closeQuietly(in);
      closeQuietly(out);
    }
  }

  /**
   * delete all cache files, including files and directories
   *
   * @param file file being deleted, it may be file or directory
   * @return true if a plain file was deleted successfully, otherwise false
   */
  public static boolean deleteRecursively(File file) {
    try {
      if (file.exists()) {
        if (file.isFile()) {
          return file.delete();
        } else {
          clearDirectory(file, true);
        }
      }
    } catch (Exception exp) {
      // NOOP
    }
    return false;
  }

  /**
   * delete the directory according to its path
   *
   * @param directoryPath path of the being deleted
   * @param keepDirectory true if the directory itself should be deleted too, otherwise false
   */
  public static void deleteDirectoryByPath(String directoryPath, boolean keepDirectory) {
    if (TextUtils.isEmpty(directoryPath)) {
      return;
    }
    clearDirectory(new File(directoryPath), keepDirectory);
  }

  /**
   * delete the contents of a directory recursively; if keepDirectory is true, delete the directory
   * itself too
   *
   * @param file directory
   * @param keepDirectory whether the directory itself is deleted as well
   */
  public static void clearDirectory(File file, boolean keepDirectory) {
    try {
      if (file != null && file.exists() && file.isDirectory()) {
        File[] files = file.listFiles();
        if (files == null) {
          return;
        }
        for (File f : files) {
          if (f.isFile()) f.delete();
          else if (f.isDirectory()) clearDirectory(f, true);
        }

        if (keepDirectory) {
          file.delete();
        }
      }
    } catch (Exception exp) {
      // NOOP
    }
  }

  /**
   * make dir according to its path, return immediately if the dir exists
   *
   * @param dirPath dir path
   */
  public static void makeDirs(String dirPath) {
    File dir = new File(dirPath);
    if (dir.exists()) return;
    dir.mkdirs();
  }

  /**
   * copy files in asset to other directory
   *
   * @param context some context
   * @param fileName copying content in the context asset
   * @param targetDir directory of copied file
   */
  public static void copyAssetFile(Context context, String fileName, String targetDir) {
    File target;
    InputStream in = null;
    OutputStream out = null;
    makeDirs(targetDir);
    AssetManager assetManager = context.getAssets();

    String[] files = null;
    try {
      files = assetManager.list("");
    } catch (IOException e) {
    }
    if (files != null) {
      try {
        in = assetManager.open(fileName);
        target = new File(targetDir, fileName);
        out = new FileOutputStream(target);

        copyStream(in, out);
      } catch (IOException e) {
        return;
      } finally {
        closeQuietly(in);
        closeQuietly(out);
      }
    }
  }

  /**
   * Close the given Closeable without throwing any exceptions. Useful for clean-up when handling an
   * exception. If the Closeable is null, no operation is performed.
   *
   * @param closeable closeable to close
   */
  public static void closeQuietly(Closeable closeable) {
    closeStream(closeable, false);
  }

  public static void closeStream(Closeable closeable, boolean rethrowException) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (Exception e) {
        // do nothing
      }
    }
  }
}
