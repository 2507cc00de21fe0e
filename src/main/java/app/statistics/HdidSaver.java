/*
 * Writes each received HDID to CommonPref2 under HIIDO_HDID_PREF_KEY, replacing any earlier value.
 */
package app.statistics;

import app.pref.CommonPref2;

import com.yy.hiidostatis.api.HiidoSDK;

/**
 * Persists the Hiido HDID.
 */
public final class HdidSaver implements HiidoSDK.HdidReceiver {
    @Override
    public void onHdidReceived(String hdid) {
        CommonPref2.getInstance().setString("HIIDO_HDID_PREF_KEY", hdid);
    }
}
