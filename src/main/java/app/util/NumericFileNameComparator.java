/*
 * Orders file paths by the integer between the last slash and the next dot, so dir/2.png sorts
 * before dir/10.png.
 */
package app.util;

import java.util.Comparator;

/**
 * 按数字大小比较文件名称，大于返回1，相等返回0，小于返回-1
 */
public final class NumericFileNameComparator implements Comparator<String> {

  @Override
  public int compare(String file1Path, String file2Path) {
    // A name with no dot after the last slash makes substring throw, and a non-integer name makes
    // parseInt throw NumberFormatException.
    String file1Name = file1Path.substring(file1Path.lastIndexOf("/") + 1, file1Path.indexOf(".", file1Path.lastIndexOf("/")));
    String file2Name = file2Path.substring(file2Path.lastIndexOf("/") + 1, file2Path.indexOf(".", file2Path.lastIndexOf("/")));
    int file1Number = Integer.parseInt(file1Name);
    int file2Number = Integer.parseInt(file2Name);
    return Integer.compare(file1Number, file2Number);
  }
}
