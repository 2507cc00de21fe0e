/*
 * Reports an editor event by id, with a URL, a type/code/message, or map and detail strings.
 */
package com.yy.bi.videoeditor.report;

/**
 * 编辑页面的上报事件
 */
public interface IVEReportEventSrv {

    void onReportEvent(String eventId, String url);

    void onReportEvent(String eventId, String type, int code, String msg);

    void onReportEvent(String eventId, String map, String detail);
}
