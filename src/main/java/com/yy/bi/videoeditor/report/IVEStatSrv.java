/*
 * Logs a statistics event by name alone, with one attribute, or with an attribute map.
 */
package com.yy.bi.videoeditor.report;

import java.util.Map;

/**
 * 编辑页面的统计事件
 */
public interface IVEStatSrv {

    void onEvent(String eventName);

    void onEvent(String eventName, String attributeName);

    void onEvent(String eventName, Map<String, String> attributiveMap);
}
