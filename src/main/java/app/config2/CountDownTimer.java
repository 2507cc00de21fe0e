/*
 * An abstract countdown that calls onTick at a fixed interval until an elapsed-realtime deadline,
 * then calls onFinish. TimerHandler drives it by reaching the timer through a weak reference. Each
 * MSG message runs one tick and advances tickCount, then either posts the next MSG or, once no
 * more than one interval remains, posts MSG_FINISH for the leftover time. stopTimeInFuture,
 * countDownInterval and the handler's timerRef must be set before the first MSG is handled,
 * because handleMessage reads all of them.
 */
package app.config2;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.yy.mobile.util.log.MLog;

import java.lang.ref.WeakReference;

public abstract class CountDownTimer {

    /**
     * Elapsed-realtime millis when the countdown should stop.
     */
    public long stopTimeInFuture;

    /**
     * The interval in millis that the user receives callbacks
     */
    public long countDownInterval;

    /**
     * Zero-based index that is passed to onTick and incremented after each tick; it is set to -1
     * on finish.
     */
    public long tickCount;


    private static final int MSG = 1;
    private static final int MSG_FINISH = 2;

    /**
     * Callback fired on regular interval.
     * @param tickIndex The current tick count.
     */
    public abstract void onTick(long tickIndex);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();


    private static final class TimerHandler extends Handler {

        /**
         * Weak, so a queued message does not keep the timer reachable; once the timer is
         * collected, incoming messages are dropped at the null checks.
         */
        public WeakReference<CountDownTimer> timerRef;

        @Override
        public void handleMessage(Message msg) {
            if (timerRef.get() == null) {
                return;
            }

            // Ticks and the finish callback run while holding the timer's monitor, so they do not
            // interleave with other code that synchronizes on the same timer.
            synchronized (timerRef.get()) {
                switch (msg.what) {
                case MSG:
                    if (timerRef.get() == null) {
                        return;
                    }

                    // Traced with a 1000 ms interval: 2500 left schedules a tick, then 1500 left
                    // schedules another, then about 500 left posts MSG_FINISH after 500 ms.
                    final long millisLeft = timerRef.get().stopTimeInFuture - SystemClock.elapsedRealtime();
                    timerRef.get().onTick(timerRef.get().tickCount);

                    timerRef.get().tickCount++;

                    // Strict comparison: with exactly one interval left, no further tick is posted
                    // and finish follows after that interval.
                    if (millisLeft > timerRef.get().countDownInterval) {
                        sendMessageDelayed(obtainMessage(MSG), timerRef.get().countDownInterval);
                    } else {
                        // no tick, just delay until done
                        sendMessageDelayed(obtainMessage(MSG_FINISH), millisLeft);

                    }

                    break;

                case MSG_FINISH:
                    if (timerRef.get() == null) {
                        return;
                    }

                    // on finish.
                    timerRef.get().tickCount = -1;
                    timerRef.get().onFinish();

                    break;

                default:
                    // Unknown message codes are only logged and change no state.
                    MLog.debug("CountDownTimer", "unknow msg:" + msg.what);
                    break;
                }
            }
        }

    }
}
