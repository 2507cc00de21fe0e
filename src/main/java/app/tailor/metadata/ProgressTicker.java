/*
 * Holds the mutable state of a repeating progress tick: the step, delay, bound, handler and
 * listener. ProgressUpdater reads this state through the static accessors. Fields are public and
 * set directly, and posting tick on the handler starts the loop.
 */
package app.tailor.metadata;

import android.os.Handler;

public class ProgressTicker {
    public Handler handler;
    public int delayMs;
    public int duration;
    public int current;
    public int increment;
    public int max;

    public ProgressListener listener;

    /**
     * A zero-length array used only as the monitor that guards listener calls.
     */
    public final byte[] lock = new byte[0]; // dummy lock
    public Runnable tick = new ProgressUpdater(this);

    public interface ProgressListener {
        void onProgress2(int current, int duration, int max);
    }

    /**
     * Returns the value it stored, so callers can assign and read in one step.
     */
    public static int setCurrent(ProgressTicker ticker, int current) {
        ticker.current = current;
        return current;
    }

    public static int getDelayMs(ProgressTicker ticker) {
        return ticker.delayMs;
    }

    public static int getCurrent(ProgressTicker ticker) {
        return ticker.current;
    }

    public static int getIncrement(ProgressTicker ticker) {
        return ticker.increment;
    }

    public static int getMax(ProgressTicker ticker) {
        return ticker.max;
    }

    public static byte[] getLock(ProgressTicker ticker) {
        return ticker.lock;
    }

    public static ProgressListener getListener(ProgressTicker ticker) {
        return ticker.listener;
    }

    public static int getDuration(ProgressTicker ticker) {
        return ticker.duration;
    }

    public static Handler getHandler(ProgressTicker ticker) {
        return ticker.handler;
    }
}
