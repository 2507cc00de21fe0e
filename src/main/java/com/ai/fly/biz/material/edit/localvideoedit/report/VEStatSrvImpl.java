/*
 * Passes each video-editor statistics event straight to the app's AnalyticsReporter singleton. The
 * map variant reports its attributes under one fixed attribute name.
 */
package com.ai.fly.biz.material.edit.localvideoedit.report;

import com.yy.bi.videoeditor.report.IVEStatSrv;

import app.util.analytics.AnalyticsReporter;

import java.util.HashMap;
import java.util.Map;

public class VEStatSrvImpl implements IVEStatSrv {
    @Override
    public void onEvent(String eventName) {
        AnalyticsReporter.getInstance().onEvent(eventName);
    }

    @Override
    public void onEvent(String eventName, String attributeName) {
        AnalyticsReporter.getInstance().onEvent(eventName, attributeName);
    }

    @Override
    public void onEvent(String eventName, Map<String, String> attributiveMap) {
        // The attributes are copied into a new HashMap and sent under the attribute name
        // "content", not under the caller's own keys.
        AnalyticsReporter.getInstance().onEvent(eventName, "content", new HashMap<String, String>(attributiveMap));
    }
}
