/*
 * Runs a media command synchronously by installing a latch-backed listener and blocking until the
 * command reports end or error.
 */
package app.media2;

import com.zalsaza.mediarecord.MediaBase;

import java.util.concurrent.CountDownLatch;

public class SyncMediaBase extends MediaBase {
    public boolean runSync(String cmd) {
        boolean[] result = {false};
        CountDownLatch latch = new CountDownLatch(1);
        setMediaListener(new SyncCmdListener(this, result, latch));
        executeCmd(cmd);
        try {
            // If the wait is interrupted, the method returns whatever result holds, which is false
            // unless onEnd already ran.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result[0];
    }
}
