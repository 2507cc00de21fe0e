/*
 * Source of the export chain. When effect mapping is on and videoDuration is positive, it trims
 * the source video from 0 to videoDuration with FFmpegHelper, and ExportListener emits when the
 * trim ends or fails. Otherwise it emits "export" at once. ExportHandler ignores the emitted value
 * and reads the bean instead.
 */
package app.videoeditor.export;

import android.util.Log;

import com.yy.bi.videoeditor.bean.VideoEditBean;
import com.yy.bi.videoeditor.bean.VideoExportBean;

import app.media2.FFmpegHelper;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * 使用特效映射时，先把源视频裁剪到编辑时长再导出
 */
public class ExportSubscribe implements ObservableOnSubscribe<String> {
    public final ExportHandler handler;
    public final VideoExportBean exportBean;

    public ExportSubscribe(ExportHandler handler, VideoExportBean exportBean) {
        this.handler = handler;
        this.exportBean = exportBean;
    }

    @Override
    public void subscribe(ObservableEmitter<String> e) throws Exception {
        VideoEditBean videoEditBean = exportBean.videoEditBean;
        if (videoEditBean.useEffectMapping && videoEditBean.videoDuration > 0) {
            final String srcPath = videoEditBean.srcVideoPath;
            final String clipPath = clipPathOf(srcPath);
            FFmpegHelper exporter = new FFmpegHelper();
            exporter.setMediaListener(new ExportListener(ExportSubscribe.this, exporter, e, clipPath, srcPath));
            Log.d("ExportVideoHandler", "begin clip video");
            // The duration is cast to int, so any fraction is dropped.
            exporter.clipVideo(srcPath, 0, (int) exportBean.videoEditBean.videoDuration, clipPath);
            Log.d("ExportVideoHandler", "end clip video");
        } else {
            e.onNext("export");
        }
    }

    /**
     * Derives the trimmed file name. Every ".mp4" is replaced with "_1.mp4", so /v/a.mp4 gives
     * /v/a_1.mp4. Without ".mp4", "_1" goes before the last extension, so /v/a.mov gives
     * /v/a_1.mov. With no dot after the last slash, "_1.mp4" is appended, so /v/a gives
     * /v/a_1.mp4.
     */
    private static String clipPathOf(String srcPath) {
        String clipPath = srcPath.replace(".mp4", "_1.mp4");
        if (!clipPath.equals(srcPath)) return clipPath;
        int dot = srcPath.lastIndexOf('.');
        if (dot > srcPath.lastIndexOf('/')) return srcPath.substring(0, dot) + "_1" + srcPath.substring(dot);
        return srcPath + "_1.mp4";
    }
}
