/*
 * Runnable that runs the image scale command on ImageScaleTask's executor through its static
 * runCommand and discards the boolean result.
 */
package e.z.d.b.watermark;

public class ScaleCommandRunnable implements Runnable {
    public final String command;
    public final ImageScaleTask task;

    public ScaleCommandRunnable(ImageScaleTask task, String command) {
        this.command = command;
        this.task = task;
    }

    @Override
    public void run() {
        ImageScaleTask.runCommand(task, command);
    }
}
