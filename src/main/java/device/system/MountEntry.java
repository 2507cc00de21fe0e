/*
 * Holds the four string fields of one parsed mount line; setters fill them and only the device has
 * a getter.
 */
package device.system;

public class MountEntry {
  public String fsType;
  public String device;
  public String mountPoint;
  public String options;

  public void setMountPoint(String path) {
    mountPoint = path;
  }

  public void setFsType(String fsType) {
    this.fsType = fsType;
  }

  public void setDevice(String device) {
    this.device = device;
  }

  public void setOptions(String opt) {
    options = opt;
  }

  public String getDevice() {
    return device;
  }
}
