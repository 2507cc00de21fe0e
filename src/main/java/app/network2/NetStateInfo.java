/*
 * Holds a snapshot of the device's network type, an extra flag and the Wi-Fi SSID, and turns it
 * into the string key under which cached DNS results are filed.
 */
package app.network2;

import com.yy.gslbsdk.util.GlobalTools;

public class NetStateInfo {

  public int networkType = NetStateInfo.NETWORK_MOBILE;
  public int extraFlag = 0;
  public String ssid = null;

  public NetStateInfo() {
    networkType = NetStateInfo.NETWORK_MOBILE;
    extraFlag = 0;
  }

  public int getExtraFlag() {
    return extraFlag;
  }

  public void setNetworkType(int type) {
    networkType = type;
  }

  public int getNetworkType() {
    return networkType;
  }

  public void setExtraFlag(int flag) {
    extraFlag = flag;
  }

  /**
   * Wi-Fi keys include the SSID, so each Wi-Fi network gets its own key: type 2 with SSID home
   * gives 2-home- followed by the localize code, while 3G gives 4- plus the code. A null SSID on
   * Wi-Fi becomes the text null.
   */
  public String toKey() {
    String key = null;

    if (networkType == NETWORK_MOBILE || networkType == NETWORK_EXCEPTION) {
      key = String.valueOf(networkType) + '-' + GlobalTools.APP_LOCALIZE_CODE;
      return key;
    } else if (networkType == NETWORK_WIFI) {
      key = String.valueOf(networkType) + '-' + ssid + '-' + GlobalTools.APP_LOCALIZE_CODE;
      return key;
    }
    key = String.valueOf(networkType) + '-' + GlobalTools.APP_LOCALIZE_CODE;
    return key;
  }

  public void setSsid(String ssid) {
    this.ssid = ssid;
  }

  public void copyFrom(NetStateInfo src) {
    this.networkType = src.networkType;
    this.extraFlag = src.extraFlag;
    this.ssid = src.ssid;
  }

  public static final int NETWORK_EXCEPTION = 0;
  public static final int NETWORK_MOBILE = 1;
  public static final int NETWORK_WIFI = 2;
  public static final int NETWORK_2G = 3;
  public static final int NETWORK_3G = 4;
  public static final int NETWORK_4G = 5;

}
