/*
 * Main-thread runnable that tells the task's WatermarkCallback the watermark finished, and does
 * nothing when no callback is set.
 */
package e.z.d.b.watermark;

public class NotifyCompleteRunnable implements Runnable {
    public final WatermarkTask task;

    public NotifyCompleteRunnable(WatermarkTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (WatermarkTask.getCallback(task) != null) {
            WatermarkTask.getCallback(task).onComplete();
        }
    }
}
