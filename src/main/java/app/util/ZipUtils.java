/*
 * Writes files and directory trees into a zip archive, recursing through directories and adding
 * one entry per regular file, named by its path below the parent of the top-level item.
 */
package app.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

  public static boolean zipFiles(Collection<File> resFiles, File zipFile) throws IOException {
    // Any exception, IOException included, is printed and reported as false rather than thrown.
    try {
      FileOutputStream fos = new FileOutputStream(zipFile);
      BufferedOutputStream bos = new BufferedOutputStream(fos, 1048576); // 1 MB buffer
      ZipOutputStream out = new ZipOutputStream(bos);
      for (final File resFile : resFiles) {
        addToZip(resFile, out, "");
      }
      // Complete the ZIP file
      out.close();
      bos.close();
      fos.close();
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  public static void addToZip(File file, ZipOutputStream out, String path) throws IOException {
    // The separator is added only after a non-blank prefix: a top-level folder logs holding a.txt
    // yields the entry logs, separator, a.txt; directories get no entry of their own, so empty
    // folders are dropped.
    path += (path.trim().length() == 0 ? "" : File.separator) + file.getName();
    String entryName = path;
    if (file.isDirectory()) {
      for (final File f : file.listFiles()) {
        addToZip(f, out, entryName);
      }
    } else {
      byte[] buf = new byte[1048576];
      int len;
      BufferedInputStream in =
          new BufferedInputStream(new FileInputStream(file), 1048576);
      out.putNextEntry(new ZipEntry(entryName));
      while ((len = in.read(buf)) != -1) {
        out.write(buf, 0, len);
      }
      in.close();
      out.flush();
      out.closeEntry();
    }
  }
}
