/*
 * Runnable wrapper that runs its command through FFmpegHelper.runCommandInBackground on whatever
 * thread executes it.
 */
package app.media2;

public class AltCommandRunnable implements Runnable {
    public String command;
    public FFmpegHelper helper;

    @Override
    public void run() {
        FFmpegHelper.runCommandInBackground(helper, command);
    }
}
