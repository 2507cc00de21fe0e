/*
 * Extends MediaBase with a MediaProcessor that receives the same listener. It also has an optional
 * executor that is shut down on release.
 */
package app.media;

import com.zalsaza.mediarecord.MediaBase;

import media.process.MediaListener;
import media.process.MediaProcessor;

import java.util.concurrent.ExecutorService;

public class MediaRecordWrapper extends MediaBase {


    public MediaProcessor recorder = new MediaProcessor();

    public ExecutorService executor;

    /**
     * 执行命令
     */
    public static boolean runCmd(MediaRecordWrapper ex,String command){
        return ex.executeCmd(command);
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void release() {
        super.release();
        // shutdownNow interrupts running tasks and drops queued ones; the executor stays null
        // unless it was assigned.
        if (this.executor != null) {
            this.executor.shutdownNow();
        }
    }

    @Override
    public void setMediaListener(MediaListener listener){
        // Forwarded to the processor too, so base and processor report to one listener.
        super.setMediaListener(listener);
        recorder.setMediaListener(listener);
    }

    public void configure(String url,float width,float height,String urlBg){
        recorder.setSize(width,height);
        recorder.setPaths(url,urlBg);
        recorder.process();
    }

}
