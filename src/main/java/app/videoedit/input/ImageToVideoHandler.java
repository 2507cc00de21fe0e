/*
 * Receives callbacks from an image-to-video conversion and routes the outcome back to the host
 * handler. On error it sets the host's error flag. It then reports the failure on the main thread,
 * hands a VideoEditException to the callback, completes the task and counts down the latch. On
 * success it completes the task and releases the latch at once, then posts host.copyVideo to the
 * main thread to carry on with the output file. Warnings are reported as hard-transcode failures,
 * and progress is only logged.
 */
package app.videoedit.input;

import android.os.Handler;

import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;
import com.bi.utils.HiicatReporter;
import com.yy.bi.videoeditor.component.InputSmartVideoComponent;

import app.media.CompletionListener;
import media.process.MediaListener;

import log.util.KLog;

import java.io.File;
import java.util.concurrent.CountDownLatch;

public class ImageToVideoHandler implements MediaListener {
    public final InputSmartVideoHandler host;
    public final TaskCallback callback;
    public final InputSmartVideoComponent component;
    public final CompletionListener task;
    public final CountDownLatch latch;
    public final InputBean bean;
    public final String outputPath;
    public final File outputFile;

    public ImageToVideoHandler(InputSmartVideoHandler host, TaskCallback callback, InputSmartVideoComponent component, CompletionListener task, CountDownLatch latch, InputBean bean, String outputPath, File outputFile) {
        this.host = host;
        this.callback = callback;
        this.component = component;
        this.task = task;
        this.latch = latch;
        this.bean = bean;
        this.outputPath = outputPath;
        this.outputFile = outputFile;
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        // Set on the calling thread before the post, so the flag is already set when the posted
        // error work runs.
        host.hasError = true;
        Handler handler = host.mainHandler;
        handler.post(() -> {
            HiicatReporter.INSTANCE.reportError(HiicatReporter.Hiicat_ErrorType.IMAGE_TO_VIDEO_ERROR,
                    errorMsg, "", "", "");
            // The error code is built into the message text, for example code 5 gives
            // "图片转视频失败(5),".
            callback.onError(component, new VideoEditException("图片转视频失败(" + errorCode + "),", errorMsg));
            task.onComplete();
            latch.countDown();
        });
    }

    @Override
    public void onWarning(int i, String s) {
        HiicatReporter.INSTANCE.reportHardTranscodeFail(i, s);
    }

    @Override
    public void onProgress(float v) {
        KLog.warn("InputSmartVideoHandler", "图片转视频进度: %.2f", v);
    }

    @Override
    public void onEnd() {
        // Unlike onError, the latch is released before the post, so a waiting thread can resume
        // before copyVideo has run.
        task.onComplete();
        latch.countDown();
        Handler handler = host.mainHandler;
        handler.post(() -> {
            host.copyVideo(component, callback, bean, outputPath, outputFile);
        });
    }
}
