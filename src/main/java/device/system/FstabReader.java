/*
 * Parses the system partition's vold.fstab into mount entries. getEntryAt rereads the file on
 * every call through readFstab, which keeps only lines starting with dev_mount, then splits the
 * requested line on whitespace and copies four fields into one shared MountEntry. Because that
 * entry object is reused, each call overwrites the values handed out by the previous call.
 * getFirstEntry and getSecondEntry are shortcuts for indices 0 and 1.
 */
package device.system;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class FstabReader implements MountSource {
  public static final File fstabFile = new File(Environment.getRootDirectory().getAbsoluteFile() + File.separator + ""
    + File.separator + "vold.fstab");

  public ArrayList<String> lines;
  public MountEntry entry;

  public static FstabReader instance = null;

  /**
   * Creates the shared reader lazily; the second null check inside the lock stops two racing
   * threads from each constructing one.
   */
  public static FstabReader getInstance() {
    if(instance == null) {
      synchronized (FstabReader.class) {
        if(instance==null)
          instance = new FstabReader();
      }
    }

    return instance;
  }

  public FstabReader() {
    lines = new ArrayList<>();
  }

  public final MountEntry getEntryAt(int position) {

    if(entry == null)
      entry = new MountEntry();

    // A read failure is only printed; readFstab has already cleared lines before opening the file,
    // so a missing file makes the size check below return null.
    try {
      readFstab();
    } catch (IOException e) {
      e.printStackTrace();
    }

    if(position >= lines.size())
      return null;

    String line = lines.get(position);
    String[] entries = line.split("\\s+");
    // For the line "dev_mount a b c d" the fields give mountPoint a, device b, fsType c and
    // options d; lines with fewer than five tokens are rejected and tokens past the fifth are
    // ignored.
    if (entries.length < 5)
      return null;

    // entries0 is dev_mount
    entry.setMountPoint(entries[1]);
    entry.setFsType(entries[3]);
    entry.setDevice(entries[2]);
    entry.setOptions(entries[4]);

    return entry;
  }

  public MountEntry getFirstEntry() {
    return getEntryAt(0);
  }

  public MountEntry getSecondEntry() {
    return getEntryAt(1);
  }

  public final void readFstab() throws IOException {
    lines.clear();

    BufferedReader in = new BufferedReader(new FileReader(fstabFile));
    String line;
    while ((line = in.readLine()) != null) {
      // keep only dev_mount lines
      if(line.startsWith("dev_mount")) {
        lines.add(line);
      }
    }

    in.close();
    lines.trimToSize();
  }
}
