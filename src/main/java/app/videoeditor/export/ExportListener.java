/*
 * Media listener for the trimming step in ExportSubscribe. On end or error it releases the
 * FFmpegHelper and emits one item, so the export chain continues. On end it first calls
 * FileUtils.tryCopyFile(clipPath, srcPath), so the later steps that read srcPath run only after
 * that call. On error nothing is copied. Warnings and progress are ignored.
 */
package app.videoeditor.export;

import android.util.Log;

import app.config2.FileUtils;
import app.media2.FFmpegHelper;

import media.process.MediaListener;

import io.reactivex.ObservableEmitter;

public class ExportListener implements MediaListener {

    public final ExportSubscribe subscriber;
    public final FFmpegHelper exporter;
    public final ObservableEmitter<String> emitter;
    public final String clipPath;
    public final String srcPath;

    public ExportListener(ExportSubscribe subscriber, FFmpegHelper exporter, ObservableEmitter<String> emitter, String clipPath, String srcPath) {
        this.subscriber = subscriber;
        this.exporter = exporter;
        this.emitter = emitter;
        this.clipPath = clipPath;
        this.srcPath = srcPath;
    }

    @Override
    public void onEnd() {
        //转码完成
        exporter.release();
        Log.d("ExportVideoHandler", "onEnd");
        FileUtils.tryCopyFile(clipPath, srcPath);
        emitter.onNext("export");
    }

    @Override
    public void onError(int errorType, String errorMsg) {
        //转码失败
        exporter.release();
        Log.d("ExportVideoHandler", "onError");
        emitter.onNext("export");
    }

    @Override
    public void onWarning(int errorType, String errorMsg) {
    }

    @Override
    public void onProgress(float progress) {

    }
}
