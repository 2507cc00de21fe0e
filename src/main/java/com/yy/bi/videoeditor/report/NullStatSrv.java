package com.yy.bi.videoeditor.report;

import android.util.Log;

import java.util.Map;

/**
 * The statistics service used while none is registered: events go to the log only.
 */
public class NullStatSrv implements IVEStatSrv {

    @Override
    public void onEvent(String eventName) {
        Log.i("VEStat", eventName);
    }

    @Override
    public void onEvent(String eventName, String attributeName) {
        Log.i("VEStat", eventName + " " + attributeName);
    }

    @Override
    public void onEvent(String eventName, Map<String, String> attributiveMap) {
        Log.i("VEStat", eventName + " " + attributiveMap);
    }
}
