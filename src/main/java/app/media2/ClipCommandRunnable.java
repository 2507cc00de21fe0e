/*
 * Runnable that hands its command to FFmpegHelper.runCommand when it is executed.
 */
package app.media2;

public class ClipCommandRunnable implements Runnable {
    public String command;
    public FFmpegHelper helper;
    @Override
    public void run() {
        FFmpegHelper.runCommand(helper, command);
    }
}
