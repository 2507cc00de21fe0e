/*
 * Reads the device's connectivity from Android system services and packs it into NetStateInfo.
 * getNetStateInfo builds a fresh snapshot on each call from getNetworkType2, getWifiSsid and
 * getExtraFlag, and each of these returns a fallback value instead of throwing when services are
 * missing or fail.
 */
package app.network2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import app.gslb.core.log.DnsLogger;

public class NetworkUtils2 {

  static public NetStateInfo defaultInfo = new NetStateInfo();

  /**
   * Returns null when the context or connectivity service is missing, or when there is no active
   * network.
   */
  static public NetworkInfo getNetworkInfo(Context context) {
    NetworkInfo info = null;

    if (context == null) {
      return info;
    }

    ConnectivityManager manager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    if (manager == null) {
      return info;
    }

    info = manager.getActiveNetworkInfo();
    return info;
  }

  static public NetStateInfo getNetStateInfo(Context context) {
    NetStateInfo info = new NetStateInfo();
    info.setNetworkType(getNetworkType2(context));
    info.setExtraFlag(getExtraFlag(context));
    // The SSID is recorded whatever the network type; only toKey decides to use it, and only for
    // Wi-Fi.
    info.setSsid(getWifiSsid(context));
    return info;
  }

  /**
   * Maps the active network to a NetStateInfo type. No context or service keeps the MOBILE
   * default, while no active network, or one not both available and connected, gives EXCEPTION.
   * Connected Wi-Fi gives WIFI; mobile subtypes map to 2G, 3G or 4G, so LTE gives 5. Unknown
   * subtypes and other connection types stay MOBILE, and an exception logs a warning and returns
   * whatever ret held.
   */
  static public int getNetworkType2(Context context) {
    int ret = NetStateInfo.NETWORK_MOBILE;
    try {
      if (context == null) {
        return ret;
      }

      ConnectivityManager manager =
              (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      if (manager == null) {
        return ret;
      }
      NetworkInfo info = manager.getActiveNetworkInfo();
      if (info == null) {
        return NetStateInfo.NETWORK_EXCEPTION;
      }

      if (info.isAvailable() && info.isConnected()) {

        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
          ret = NetStateInfo.NETWORK_WIFI;
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
          switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GPRS:
              ret = NetStateInfo.NETWORK_2G;
              break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
              ret = NetStateInfo.NETWORK_3G;
              break;
            case TelephonyManager.NETWORK_TYPE_LTE:
              ret = NetStateInfo.NETWORK_4G;
              break;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
            default:
              break;
          }
        }
      } else {
        ret = NetStateInfo.NETWORK_EXCEPTION;
      }

    } catch (Exception e) {
      DnsLogger.warn("getNetworkType() exception:" + e.getMessage());
    }

    return ret;
  }

  static public String getWifiSsid(Context context) {
    String ssid = null;

    try {
      // A null context throws here and is caught, so the method returns null.
      WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
      if (wm != null && wm.getConnectionInfo() != null) {
        WifiInfo winfo = wm.getConnectionInfo();
        ssid = winfo.getSSID();
      }
    } catch (Exception e) {
      DnsLogger.warn("getWiFiSsid() exception:" + e.getMessage());
    }

    return ssid;
  }

  /**
   * Always returns 0; the context is ignored.
   */
  static public int getExtraFlag(Context context) {
    return 0;
  }

}
