/*
 * Carries an error code and message to the main thread and passes them to the task's
 * WatermarkCallback.onError, skipping the call when no callback is registered.
 */
package e.z.d.b.watermark;

public class NotifyErrorRunnable implements Runnable {
    public final WatermarkTask task;
    public final int code;
    public final String message;

    public NotifyErrorRunnable(WatermarkTask task, int code, String message) {
        this.task = task;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        if (WatermarkTask.getCallback(task) != null)
            WatermarkTask.getCallback(task).onError(code, message);
    }
}
