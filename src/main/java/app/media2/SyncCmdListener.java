/*
 * Bridges media listener callbacks to a blocking caller: onEnd stores true and onError stores
 * false in the shared one-element result array. Each then counts down the latch that
 * SyncMediaBase.runSync waits on.
 */
package app.media2;

import java.util.concurrent.CountDownLatch;

import log.util.KLog;

import media.process.MediaListener;

public class SyncCmdListener implements MediaListener {
    public final SyncMediaBase owner;
    public final boolean[] result;
    public final CountDownLatch latch;

    public SyncCmdListener(SyncMediaBase owner, boolean[] result, CountDownLatch latch) {
        this.owner = owner;
        this.result = result;
        this.latch = latch;
    }

    @Override
    public void onError(int errorCode, String msg) {
        KLog.error("NorMeiaBase", "syncExecCmd fail, errorCode:" + errorCode + ", msg:" + msg);
        result[0] = false;
        latch.countDown();
    }

    /**
     * Extra info and progress are ignored; they neither change the result nor release the waiting
     * thread.
     */
    @Override
    public void onExtraInfo(int errorCode, String msg) {

    }

    @Override
    public void onProgress(float process) {

    }

    @Override
    public void onEnd() {
        result[0] = true;
        latch.countDown();
    }
}
