/*
 * Runs a video export as an RxJava chain. prepareWatermark adds watermark effects on an IO thread,
 * and an optional callback then sees the bean. exportFile lets ExportSubscribe trim the source
 * when effect mapping is used, sets up an audio mixer and a VideoExporter, and blocks an IO thread
 * until ExportDisposable reports the end. ExportObserver receives the destination path on the main
 * thread and updates the exporting flag and the disposables set. One ExportDisposable is shared by
 * the chain, the exporter's listener and the caller's result observer.
 */
package app.videoeditor.export;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.yy.bi.videoeditor.bean.VideoEditBean;
import com.yy.bi.videoeditor.bean.VideoExportBean;
import com.yy.mobile.util.VersionUtil;

import app.common.WatermarkEffect;
import app.filter2.PlayerFilter;

import media.sdk.EngineManager;
import media.sdk.core.export.VideoExporter;
import media.sdk.audio.AudioMixer;
import media.sdk.util.io.PathValidator;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import log.util.KLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * @Description: 音视频导出
 */
public class ExportHandler {
    public final Context context;
    /**
     * Written only by ExportObserver through setExporting: true on subscribe, false on result or
     * failure.
     */
    public boolean exporting = false;
    /**
     * Holds the disposables of ended exports until clearDisposables; ExportObserver removes a
     * running export from it and adds it once the export ends.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    public ExportHandler(Context context) {
        // Only the application context is stored, and it is what the audio mixer, the exporter and
        // the watermark step receive.
        this.context = context.getApplicationContext();
    }

    public final void addDisposable(Disposable d) {
        if (d != null && disposables != null) {
            disposables.add(d);
        }
    }

    /**
     * Static helpers called by ExportObserver; this one returns the value it just set.
     */
    public static boolean setExporting(ExportHandler self, boolean isExporting) {
        self.exporting = isExporting;
        return isExporting;
    }

    public static void addDisposableTo(ExportHandler self, Disposable disposable) {
        self.addDisposable(disposable);
    }

    public static void removeDisposableFrom(ExportHandler self, Disposable disposable) {
        self.removeDisposable(disposable);
    }

    public boolean isExporting() {
        return exporting;
    }

    public final void removeDisposable(Disposable disposable) {
        disposables.remove(disposable);
    }

    /**
     * clear disposes every held ExportDisposable, and each dispose schedules its own exporter
     * cleanup.
     */
    public void clearDisposables() {
        if (disposables != null) {
            disposables.clear();
        }
    }

    /**
     * The item emitted by ExportSubscribe is ignored: each later step reads videoExportBean, and
     * the final map emits its dstPath. Any exception thrown in a step ends the chain through
     * onError, which ExportResultObserver turns into onFailure.
     */
    public final Observable<String> exportFile(PlayerFilter playerFilterSessionWrapper, final VideoExportBean videoExportBean, @NonNull ExportDisposable exportDisposable) {
        return Observable.create(new ExportSubscribe(ExportHandler.this, videoExportBean))
                .observeOn(Schedulers.io())
                .doOnNext(e -> {
                    KLog.info("ExportVideoHandler", "apply export");
                    if (playerFilterSessionWrapper == null) {
                        throw new Exception("playerFilterSessionWrapper is null");
                    }
                    if (videoExportBean == null) {
                        throw new Exception("videoExportBean is null");
                    }
                    // The filter config is read while the watermark effects added by
                    // prepareWatermark are still on the player. Those effects are removed
                    // afterwards, and the id list is emptied so a repeated run does not remove
                    // them again.
                    String filterConfig = playerFilterSessionWrapper.getFilterInfo();
                    KLog.info("ExportVideoHandler", "filterConfig=>" + filterConfig);
                    videoExportBean.filter = filterConfig;

                    if (videoExportBean.watermark == 1 && !videoExportBean.watermarkEffectIds.isEmpty()) {
                        for (Integer id : videoExportBean.watermarkEffectIds) {
                            playerFilterSessionWrapper.removeFilter(id);
                        }
                        videoExportBean.watermarkEffectIds = Collections.emptyList();
                    }
                })
                .observeOn(Schedulers.io())
                .doOnNext(e -> {
                    KLog.info("ExportVideoHandler", "start export");
                    if (videoExportBean != null && videoExportBean.videoEditBean != null) {
                        final String desPath = videoExportBean.dstPath;
                        final String srcPath = videoExportBean.videoEditBean.srcVideoPath;
                        // An empty source or destination path ends the chain with an error before
                        // any exporter is created.
                        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(desPath)) {
                            throw new Exception("srcPath or desPath is empty!");
                        }

                        if (!new File(srcPath).exists()) {
                            throw new Exception("bg video is no find");
                        }

                        AudioMixer audioMixer = new AudioMixer(context);
                        final String bgMusicPath = videoExportBean.videoEditBean.bgMusicPath;
                        final float videoVolume = videoExportBean.videoEditBean.bgVideoVolRate;
                        final float bgMusicVolume = videoExportBean.videoEditBean.bgMusicVolRate;
                        audioMixer.setMusicVolume(bgMusicVolume);
                        audioMixer.setVideoVolume(videoVolume);
                        // A valid magic audio file takes the place of background music. The music
                        // path is set only when there is no valid magic audio and bgMusicPath is
                        // non-empty. Both volumes are set either way.
                        if (!PathValidator.isInvalid(videoExportBean.magicAudioFilePath)) {
                            audioMixer.setMagicAudioPath(videoExportBean.magicAudioFilePath);
                        } else {
                            if (!TextUtils.isEmpty(bgMusicPath)) {
                                audioMixer.setMusicPath(bgMusicPath);
                            }
                        }

                        final int videoBitRate = videoExportBean.getVideoBitrate();
                        // Looks for a face model beside the source video: /x/y/video.mp4 gives
                        // /x/y/model/of_face. faceModel stays null when that file is absent.
                        File file = new File(new File(videoExportBean.videoEditBean.srcVideoPath).getParent() + File.separator + "model" + File.separator + "of_face");
                        String faceModel = null;
                        if (file.exists()) {
                            faceModel = file.getPath();
                        }
                        EngineManager engineManager = EngineManager.getInstance();
                        engineManager.setAppVersion(VersionUtil.getLocalName(context));
                        VideoExporter exporter = new VideoExporter(context, srcPath, desPath, audioMixer,
                                true, false, faceModel);
                        exporter.setExportMode(21);
                        // The bitrate is divided by 1000 as a float, so 4000000 becomes 4000.0.
                        exporter.setBitrate((float) videoBitRate / 1000);
                        if (!TextUtils.isEmpty(videoExportBean.filter)) {
                            // The same filter string goes to both the exporter and its filter
                            // controller.
                            exporter.setFilterConfig(videoExportBean.filter);
                            exporter.getFilterController().setFilterConfig(videoExportBean.filter);
                        }
                        // Listener and exporter are attached to ExportDisposable before the start,
                        // so its callbacks and dispose act on this exporter.
                        exporter.setMediaListener(exportDisposable);
                        exportDisposable.setExporter(exporter);
                        try {
                            exporter.startExport();
                        } catch (Exception ex) {
                            // If startExport throws, the latch is released at once. succeed stays
                            // false and exportError stays null, so unless already disposed the
                            // chain fails with "export end error".
                            exportDisposable.getLatch().countDown();
                        }
                        try {
                            // Blocks this IO thread until onEnd, onError, dispose or the catch
                            // above counts down.
                            exportDisposable.getLatch().await();
                        } catch (InterruptedException ex) {
                            // On interrupt the latch is counted down and execution continues to
                            // the outcome check.
                            exportDisposable.getLatch().countDown();
                            KLog.errorWithCause("ExportVideoHandler", "export error ", ex);
                        }
                        // The exporter is stopped and released on this thread whatever the
                        // outcome.
                        exportDisposable.cancelExport();
                        // A disposed export is not reported as an error, even though it did not
                        // succeed.
                        if (!exportDisposable.isSucceeded() && !exportDisposable.isDisposed()) {
                            Exception exportError = exportDisposable.getError();
                            if (exportError == null) {
                                exportError = new Exception("export end error");
                            }
                            throw exportError;
                        }
                    } else {
                        throw new Exception("videoExportBean or videoEditBean is null");
                    }
                })
                .map(e -> {
                    KLog.info("ExportVideoHandler", "end export");
                    return videoExportBean.dstPath;
                });
    }

    /**
     * Subscription starts on the main thread and the watermark work runs on an IO thread. The bean
     * is always returned, and watermarkEffectIds is replaced only when at least one effect was
     * added.
     */
    public final Observable<VideoExportBean> prepareWatermark(final PlayerFilter playerFilterSessionWrapper, final VideoExportBean videoExportBean) {
        return Observable
                .just(playerFilterSessionWrapper)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .map(wrapper -> {
                    List<Integer> watermarkEffectIds = null;
                    if (videoExportBean.watermark == 1) {
                        watermarkEffectIds = WatermarkEffect.getInstance().addWatermarks(wrapper, context, "", videoExportBean.videoDuration);
                    }
                    if (watermarkEffectIds != null && watermarkEffectIds.size() > 0) {
                        videoExportBean.watermarkEffectIds = new ArrayList<>(watermarkEffectIds);
                    }

                    return videoExportBean;
                });
    }

    /**
     * Each call creates its own ExportDisposable around result and its own ExportObserver, so
     * state is per export. The callback runs on an IO thread before exportFile starts. exportFile
     * receives the same exportBean object that prepareWatermark changed.
     */
    public void exportVideo(final PlayerFilter playerFilterSessionWrapper, final VideoExportBean exportBean, ExportResultObserver<String> result, ExportCallback callback) {
        final ExportDisposable exportDisposable = new ExportDisposable(result);
        ExportObserver observer = new ExportObserver(this, exportDisposable, exportBean);
        prepareWatermark(playerFilterSessionWrapper, exportBean)
                .observeOn(Schedulers.io())
                .doOnNext(videoExportBean -> {
                    if (callback != null) {
                        callback.onBeforeExport(videoExportBean);
                    }
                })
                .flatMap(e -> exportFile(playerFilterSessionWrapper, exportBean, exportDisposable))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public interface ExportCallback {
        void onBeforeExport(VideoExportBean videoExportBean);
    }
}
