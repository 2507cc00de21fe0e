/*
 * A Runnable that executes command on media through MediaRecordWrapper.runCmd and discards the
 * boolean result.
 */
package app.media;

public class CmdTask implements Runnable {
    public MediaRecordWrapper media;
    public String command;

    @Override
    public void run() {
        MediaRecordWrapper.runCmd(this.media,this.command);
    }

}
