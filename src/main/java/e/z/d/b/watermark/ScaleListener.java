/*
 * Listener for the watermark scaling step. When scaling ends, it starts the overlay of the scaled
 * image at the task's watermarkPath onto the video. A scaling error is posted to the task's
 * callback on the main thread, and progress is ignored.
 */
package e.z.d.b.watermark;

import media.process.MediaListener;

public class ScaleListener implements MediaListener {
    public final WatermarkTask task;
    public final String videoPath;
    public final String outputPath;

    public ScaleListener(WatermarkTask task, String videoPath, String outputPath) {
        this.task = task;
        this.videoPath = videoPath;
        this.outputPath = outputPath;
    }

    @Override
    public void onError(int type, String reason) {
        WatermarkTask.postErrorFromTask(task, type, reason);
    }

    @Override
    public void onEnd() {
        task.addWatermark(videoPath, WatermarkTask.getWatermarkPath(task), outputPath);
    }

    @Override
    public void onExtraInfo(int progress, String now) {

    }

    @Override
    public void onProgress(float rate) {

    }
}
