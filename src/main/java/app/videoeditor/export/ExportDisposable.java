/*
 * Ties one video export to RxJava. It forwards results, failures and progress to a child observer,
 * serves as the Disposable handed to that child, and listens to the VideoExporter. The export
 * pipeline blocks on latch until onEnd, onError or dispose counts it down, then reads succeed and
 * exportError to decide the outcome. Each progress callback is re-posted to the main thread
 * through a ProgressSubscriber, whose subscription is kept so it can be disposed.
 */
package app.videoeditor.export;

import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import app.preview.VideoPreviewDebugFragment;

import media.process.MediaListener;
import media.sdk.core.export.VideoExporter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.CountDownLatch;

import log.util.KLog;

/**
 * @Description: 视频导出
 */

public class ExportDisposable extends ExportResultObserver<String> implements Disposable, MediaListener {

    public Disposable upstreamDisposable;
    public Disposable progressDisposable;
    public ExportResultObserver<String> child;
    public VideoExporter exporter;
    public boolean succeed = false;
    public Exception exportError;
    /**
     * Count of one: the first countdown from onEnd, onError, dispose or ExportHandler releases the
     * waiting export thread, and later countdowns change nothing.
     */
    public CountDownLatch latch = new CountDownLatch(1);

    public ExportDisposable(ExportResultObserver<String> child) {
        this.child = child;
    }

    /**
     * Static setter used by ProgressSubscriber. Each new progress subscription replaces the stored
     * reference without disposing the previous one.
     */
    public static Disposable setProgressDisposable(ExportDisposable self, Disposable child) {
        self.progressDisposable = child;
        return child;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (child != null) {
            child.onSubscribe(d);
        }
    }

    public void setUpstreamDisposable(Disposable upstream) {
        this.upstreamDisposable = upstream;
    }

    public void setExporter(VideoExporter exporter) {
        this.exporter = exporter;
    }

    @Override
    public void onResult(String result) {
        if (child != null) {
            child.onResult(result);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        if (child != null) {
            child.onFailure(t);
        }
    }

    @Override
    public void onProgressPercent(int percent) {
        if (child != null) {
            child.onProgressPercent(percent);
        }
    }

    /**
     * Stops and releases the exporter on a YYTaskExecutor worker instead of the caller's thread,
     * then drops the child so no further callbacks reach it.
     */
    public void cleanupAsync() {
        YYTaskExecutor.execute(() -> {
            cancelExport();
            child = null;
        });
    }

    /**
     * Synchronized because both the export thread after the latch and cleanupAsync call it. The
     * null check plus the reset to null make the second call a no-op. A failure while detaching
     * the listener is logged, not thrown.
     */
    public synchronized void cancelExport() {
        if (exporter != null) {
            exporter.stop();
            exporter.release();
            try {
                exporter.setMediaListener(null);
            } catch (Throwable throwable) {
                KLog.errorWithCause("ExportVideoDisposable", "setMediaListener Error!!!", throwable);
            }
            exporter = null;
        }
    }

    public final void disposeProgress() {
        if (progressDisposable != null) {
            progressDisposable.dispose();
            progressDisposable = null;
        }
    }

    @Override
    public void dispose() {
        // Counts down first, so the blocked export thread is released before the teardown below.
        latch.countDown();
        disposeProgress();
        if (upstreamDisposable != null) {
            upstreamDisposable.dispose();
            upstreamDisposable = null;
        }
        cleanupAsync();
    }

    public CountDownLatch getLatch() {
        return latch;
    }

    public Exception getError() {
        return exportError;
    }

    public boolean isSucceeded() {
        return succeed;
    }

    @Override
    public boolean isDisposed() {
        // Reports true both before onSubscribe supplies the upstream disposable and after dispose
        // clears it.
        if (upstreamDisposable != null) {
            return upstreamDisposable.isDisposed();
        }
        return true;
    }

    @Override
    public void onEnd() {
        succeed = true;
        latch.countDown();
    }

    @Override
    public final void onError(int errCode, String errMsg) {
        succeed = false;
        // The message carries the code in brackets, for example errMsg "timeout" with errCode 5
        // gives "timeout(5)".
        exportError = new Exception(errMsg + "(" + errCode + ")");
        latch.countDown();
    }

    @Override
    public void onWarning(int errorType, String errorMsg) {
        // Every warning, of any type, calls setSwExportEnabled(false) on the preview debug
        // fragment.
        VideoPreviewDebugFragment.setSwExportEnabled(false);
    }

    @Override
    public final void onProgress(float progress) {
        // Once disposed, progress is dropped and any pending progress subscription is disposed.
        if (isDisposed()) {
            disposeProgress();
            return;
        }
        Observable.just("onProgress")
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressSubscriber(this, progress));
    }
}
