/*
 * Counts down a shared CountDownLatch once when a conversion succeeds or fails, so code awaiting
 * the latch can resume.
 */
package app.videoedit.input;

import app.media.transcode.listener.MediaListener;

import java.util.concurrent.CountDownLatch;

import log.util.KLog;

public class VideoConvertListener implements MediaListener {
    public final MultiVideoInputHandler handler;
    public final CountDownLatch latch;

    public VideoConvertListener(MultiVideoInputHandler handler, CountDownLatch latch) {
        this.handler = handler;
        this.latch = latch;
    }

    @Override
    public void onSuccess() {
        latch.countDown();
    }

    @Override
    public void onError(int code, String desc) {
        latch.countDown();
    }

    @Override
    public void onStop(int type, String tasks) {

    }

    @Override
    public void onProgress(float progress) {
        KLog.warn("InputMultiVideoHandler", "图片转视频进度: %.2f", progress);
    }
}
