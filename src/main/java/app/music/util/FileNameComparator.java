package app.music.util;

import java.util.Comparator;

public final class FileNameComparator implements Comparator<String> {

  @Override
  public int compare(String lhs, String rhs) {
    int lhsFrom = lhs.lastIndexOf("/");
    int rhsFrom = rhs.lastIndexOf("/");
    // The text between the last '/' and the first '.' after it must parse as an int, e.g.
    // "a/12.mp3" gives 12. Equal values return 0.
    String lhsStr = lhs.substring(lhsFrom + 1, lhs.indexOf(".", lhsFrom));
    String rhsStr = rhs.substring(rhsFrom + 1, rhs.indexOf(".", rhsFrom));
    long lhsValue = Integer.parseInt(lhsStr);
    long rhsValue = Integer.parseInt(rhsStr);
    return Long.compare(lhsValue, rhsValue);
  }
}
