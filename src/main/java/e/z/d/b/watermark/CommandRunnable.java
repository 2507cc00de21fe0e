/*
 * Runnable submitted to WatermarkTask's executor that runs the overlay command through
 * WatermarkTask.runCommand and ignores its boolean result.
 */
package e.z.d.b.watermark;

public class CommandRunnable implements Runnable {
    public final String command;
    public final WatermarkTask task;

    public CommandRunnable(WatermarkTask task, String command) {
        this.task = task;
        this.command = command;
    }

    @Override
    public void run() {
        WatermarkTask.runCommand(task, command);
    }
}
