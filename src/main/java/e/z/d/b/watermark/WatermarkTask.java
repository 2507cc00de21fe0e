/*
 * Adds an image watermark to a video in two ffmpeg stages. addWatermarkImage scales the image to
 * 40% into a temporary PNG through an ImageScaleTask. On success, that task's ScaleListener calls
 * addWatermark, which overlays the PNG at the bottom right on this task's own single-thread
 * executor, and WatermarkListener reports the result. Errors and completion reach
 * WatermarkCallback on the main thread through NotifyErrorRunnable and NotifyCompleteRunnable.
 * release disposes the Rx subscriptions, releases the scale task and stops the executor.
 */
package e.z.d.b.watermark;

import android.util.Log;

import app.concurrent.ThreadUtils;

import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.commonutil.util.AppCacheFileUtil;
import com.zalsaza.mediarecord.MediaBase;
import com.yy.bi.videoeditor.R;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WatermarkTask extends MediaBase {
    public CompositeDisposable disposables;
    public ImageScaleTask scaleTask;
    public ExecutorService executor;
    public String watermarkPath;
    public WatermarkCallback callback;

    /**
     * These static accessors let the package's listeners, runnables and observer reach this task's
     * state.
     */
    public static CompositeDisposable getDisposables(WatermarkTask task) {
        return task.disposables;
    }

    public static CompositeDisposable setDisposables(WatermarkTask task, CompositeDisposable disposables) {
        task.disposables = disposables;
        return disposables;
    }

    public static void startWatermark(WatermarkTask task, String videoPath, File file, String outputPath) {
        task.addWatermarkImage(videoPath, file, outputPath);
    }

    public static void postErrorFromTask(WatermarkTask task, int type, String tips) {
        task.postError(type, tips);
    }

    public static boolean runCommand(WatermarkTask task, String command) {
        return task.executeCmd(command);
    }

    public static void notifyComplete(WatermarkTask task) {
        task.postComplete();
    }

    public static String getWatermarkPath(WatermarkTask task) {
        return task.watermarkPath;
    }

    public static WatermarkCallback getCallback(WatermarkTask task) {
        return task.callback;
    }

    @Override
    public void release() {
        if(disposables!=null&&!disposables.isDisposed()) disposables.dispose();
        if(scaleTask!=null) scaleTask.release();
        if(executor!=null){
            executor.shutdownNow();
        }
        super.release();
    }

    public final void addWatermarkImage(String videoPath, File imageFile, String outputPath) {
        File dir = AppCacheFileUtil.getCacheDir("temp");
        // Both the source image and the temp cache directory must exist; otherwise the pipeline
        // stops with a type 0 share failure error.
        if (imageFile != null && imageFile.exists() && dir != null && dir.exists()) {
            // Every run writes the scaled image to the same fixed file name, so a later call
            // overwrites the output of an earlier one.
            this.watermarkPath = dir.getAbsolutePath() + File.separator + "watermark_scale.png";
            // A new ImageScaleTask is created on each call and the field keeps only the latest
            // one, which release frees.
            scaleTask = new ImageScaleTask();
            scaleTask.setMediaListener(new ScaleListener(this, videoPath, outputPath));
            scaleTask.scaleImage(imageFile.getAbsolutePath(), 0.4f, 0.4f, watermarkPath);
        } else {
            postError(0, RuntimeContext.getContext().getString(R.string.str_share_fail));
        }
    }

    public void addWatermark(String videoPath, String watermarkPath, String outputPath) {
        // The overlay sits flush right and 10 pixels above the bottom. A 1280 by 720 video with a
        // 200 by 80 watermark gets x = 1080 and y = 630.
        String command = String.format(Locale.getDefault(),
                "ffmpeg -i %s -vf \"movie=%s[watermark];[in][watermark] overlay=main_w-overlay_w:main_h-overlay_h-10[out]\" %s",
                videoPath, watermarkPath, outputPath);
        Log.e("AddWaterMarkTask", "addWatermark: " + command);
        if(executor==null)
            executor = Executors.newSingleThreadExecutor();

        // The listener is set before the command is submitted, so the overlay command's end or
        // error is routed to postComplete or postError.
        this.setMediaListener(new WatermarkListener(this));
        executor.submit(new CommandRunnable(this, command));
    }

    /**
     * Both post methods hand a runnable to ThreadUtils.postToMain instead of calling the callback
     * directly, and that runnable checks for a null callback when it runs.
     */
    public final void postError(int type, String tips) {
        ThreadUtils.postToMain(new NotifyErrorRunnable(this, type, tips));
    }

    public final void postComplete() {
        ThreadUtils.postToMain(new NotifyCompleteRunnable(this));
    }

    /**
     * Receives the pipeline's result: onError with a type and message, or onComplete after the
     * overlay succeeds.
     */
    public interface WatermarkCallback {
        void onError(int type, String tips);
        void onComplete();
    }
}
