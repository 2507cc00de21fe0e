/*
 * Final observer of ExportHandler.exportVideo, receiving on the main thread. It keeps the
 * handler's exporting flag and disposable set in step with one export. It relays the outcome to
 * the ExportDisposable, which passes it on to the caller's observer.
 */
package app.videoeditor.export;

import com.yy.bi.videoeditor.bean.VideoExportBean;

import io.reactivex.disposables.Disposable;

import log.util.KLog;

public class ExportObserver extends ExportResultObserver<String> {
    public final ExportHandler handler;
    public final ExportDisposable exportDisposable;
    public final VideoExportBean exportBean;

    public ExportObserver(ExportHandler handler, ExportDisposable exportDisposable, VideoExportBean exportBean) {
        this.handler = handler;
        this.exportDisposable = exportDisposable;
        this.exportBean = exportBean;
    }

    @Override
    public void onResult(String result) {
        ExportHandler.setExporting(handler, false);
        // Forwards the bean's dstPath instead of the emitted string; exportFile's map emits that
        // same value.
        exportDisposable.onResult(exportBean.dstPath);
        ExportHandler.addDisposableTo(handler, exportDisposable);
    }

    @Override
    public void onSubscribe(Disposable d) {
        ExportHandler.setExporting(handler, true);
        exportDisposable.setUpstreamDisposable(d);
        ExportHandler.removeDisposableFrom(handler, exportDisposable);
        // The caller's observer receives the ExportDisposable itself, not the upstream disposable.
        // Disposing it therefore also stops progress and schedules exporter cleanup.
        exportDisposable.onSubscribe(exportDisposable);
    }

    @Override
    public void onFailure(Throwable e) {
        KLog.errorWithCause("ExportVideoHandler", "save onFailure", e);
        ExportHandler.setExporting(handler, false);
        exportDisposable.onFailure(e);
        ExportHandler.addDisposableTo(handler, exportDisposable);
    }
}
