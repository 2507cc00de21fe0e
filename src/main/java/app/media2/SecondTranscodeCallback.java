/*
 * Reports the outcome of a second transcode to a waiting thread. onError stores false and onEnd
 * stores true in results[0], and either one counts the latch down. A thread waiting on the latch
 * can read results[0] once await returns. Progress callbacks are ignored.
 */
package app.media2;

import java.util.concurrent.CountDownLatch;

import log.util.KLog;

import media.process.MediaListener;

public class SecondTranscodeCallback implements MediaListener {
    public final TranscodeHelper helper;
    public final boolean[] results;
    public final CountDownLatch latch;

    public SecondTranscodeCallback(TranscodeHelper helper, boolean[] results, CountDownLatch countDownLatch) {
        this.helper = helper;
        this.results = results;
        latch = countDownLatch;
    }

    @Override
    public void onError(int type, String reason) {
        KLog.error("VeMediaTranscodeHelper", "secondMediaTranscode type:" + type + ", error:" + reason);
        results[0] = false;
        latch.countDown();
    }

    @Override
    public void onEnd() {
        results[0] = true;
        latch.countDown();
    }

    @Override
    public void onExtraInfo(int progress, String qualityProgress) {

    }

    @Override
    public void onProgress(float rate) {

    }
}
