/*
 * Turns ARouter's route lookup into a boolean that a waiting thread can read: onFound stores true,
 * onLost stores false, and both release the latch. Interrupt and arrival events change nothing, so
 * a waiter is released only by found, by lost or by its own timeout.
 */
package app.router;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public final class LatchNavigationCallback implements NavigationCallback {
    public final AtomicReference result;
    public final CountDownLatch latch;

    public LatchNavigationCallback(AtomicReference result, CountDownLatch latch) {
        this.result = result;
        this.latch = latch;
    }

    @Override
    public void onFound(Postcard postcard) {
        this.result.set(true);
        this.latch.countDown();
    }

    @Override
    public void onLost(Postcard postcard) {
        this.result.set(false);
        this.latch.countDown();
    }

    @Override
    public void onInterrupt(Postcard postcard) {
    }

    @Override
    public void onArrival(Postcard postcard) {
    }
}
