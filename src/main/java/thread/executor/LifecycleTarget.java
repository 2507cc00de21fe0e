package thread.executor;

import android.os.Message;

/**
 * A handler thread's target: LifecycleCallback turns its lifecycle messages into create and destroy
 * (kept in created) and the delegate's pause and resume, and hands every other message to the
 * delegate.
 */
public class LifecycleTarget {

    public final Delegate delegate;
    public boolean created;

    public LifecycleTarget(Delegate delegate) {
        this.delegate = delegate;
    }

    public static void create(LifecycleTarget target) {
        target.created = true;
    }

    public static void destroy(LifecycleTarget target) {
        target.created = false;
    }

    public static Delegate getDelegate(LifecycleTarget target) {
        return target.delegate;
    }

    public interface Delegate {
        void onPause();

        void onResume();

        void handleMessage(Message msg);
    }
}
