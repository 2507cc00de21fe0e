/*
 * Report event service that accepts each of the three report event forms and discards them, so no
 * event is recorded or sent.
 */
package app.videoeditor.callbacks;

import com.yy.bi.videoeditor.report.IVEReportEventSrv;

public class NoOpReportEventSrv implements IVEReportEventSrv {
    @Override
    public void onReportEvent(String eventId, String url) {

    }

    @Override
    public void onReportEvent(String eventId, String type, int code, String msg) {

    }

    @Override
    public void onReportEvent(String eventId, String map, String detail) {

    }
}
