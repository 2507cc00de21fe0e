// Stand-in for the Hiido statistics SDK (com.yy.hiidostatis.api.HiidoSDK, not served): sends nothing;
// every report is written to the Android log under the tag "HiidoSDK".
package com.yy.hiidostatis.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.yy.hiidostatis.defs.obj.Property;

import java.util.Map;
import java.util.UUID;

public class HiidoSDK {

    private static final String TAG = "HiidoSDK";
    private static final HiidoSDK INSTANCE = new HiidoSDK();

    public static HiidoSDK instance() {
        return INSTANCE;
    }

    /** Told the device's statistics id once it is known. */
    public interface HdidReceiver {
        void onHdidReceived(String hdid);
    }

    public void reportTimesEvent(long uid, String eventId, String label) {
        reportTimesEvent(uid, eventId, label, null);
    }

    public void reportTimesEvent(long uid, String eventId, String label, Property property) {
        Log.i(TAG, "event uid=" + uid + " id=" + eventId + " label=" + label
                + (property == null ? "" : " property=" + property.getConnectedPropertys()));
    }

    public void reportStatisticContent(String act, StatisContent content) {
        Log.i(TAG, "content act=" + act + " " + content);
    }

    public void reportCount(int scode, String uri, String countName, long count) {
        Log.i(TAG, "count scode=" + scode + " uri=" + uri + " " + countName + "=" + count);
    }

    public void reportReturnCode(int scode, String uri, long timeConsumption, String code) {
        Log.i(TAG, "returnCode scode=" + scode + " uri=" + uri + " time=" + timeConsumption + " code=" + code);
    }

    public void reportSrcData(int scode, String uri, String topic, long value, Map<String, String> extra) {
        Log.i(TAG, "srcData scode=" + scode + " uri=" + uri + " topic=" + topic + " value=" + value + " " + extra);
    }

    /** The device's statistics id: made once and kept in the app's preferences (committed on this thread, not queued). */
    public synchronized String getHdid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("hiido_sdk", Context.MODE_PRIVATE);
        String hdid = prefs.getString("hdid", null);
        if (hdid == null) {
            hdid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("hdid", hdid).commit();
        }
        return hdid;
    }

    /** The wifi MAC address as the system gives it, or "" when it can't be read. */
    public String getMac(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }
}
