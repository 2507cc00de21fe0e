/*
 * Listener for the final overlay command. Success posts onComplete and failure posts onError to
 * the task's WatermarkCallback, both through the task's main-thread posting. Progress is ignored.
 */
package e.z.d.b.watermark;

import media.process.MediaListener;

public class WatermarkListener implements MediaListener {
    public final WatermarkTask task;

    public WatermarkListener(WatermarkTask task) {
        this.task = task;
    }

    @Override
    public void onError(int type, String reason) {
        WatermarkTask.postErrorFromTask(task, type, reason);
    }

    @Override
    public void onEnd() {
        WatermarkTask.notifyComplete(task);
    }

    @Override
    public void onExtraInfo(int progress, String now) {

    }

    @Override
    public void onProgress(float rate) {

    }
}
