/*
 * A Glide target that loads a resource at a fixed size and then releases it. onResourceReady does
 * not clear directly; it posts message 1 carrying the target to a shared main-looper handler. That
 * handler calls clear() only after onResourceReady has returned. clear() asks the RequestManager
 * to drop this target and logs any Throwable instead of rethrowing it.
 */
package app.imageutil;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import log.util.KLog;

public class SafePreloadTarget<Z> extends SimpleTarget<Z> {
    public final RequestManager requestManager;

    /**
     * Shared by all targets; it returns false for other message codes, leaving them unhandled.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == 1) {
            ((SafePreloadTarget<?>) msg.obj).clear();
            return true;
        }

        return false;
    });

    public SafePreloadTarget(RequestManager requestManager, int width, int height) {
        super(width, height);
        this.requestManager = requestManager;
    }

    /**
     * Builds a new target on each call; nothing is pooled or reused.
     */
    public static <Z> SafePreloadTarget<Z> obtain(RequestManager requestManager, int width,
                                                  int height) {
        SafePreloadTarget<Z> target = new SafePreloadTarget<Z>(
                requestManager, width, height);
        return target;
    }

    public void clear() {
        try {
            requestManager.clear(this);
        } catch (Throwable ex) {
            // swallow clear() here
            KLog.errorWithCause("SafetyPreloadTarget", "Clear Failed!", ex, new Object[0]);
        }
    }

    @Override
    public void onResourceReady(@NonNull Z resource, @Nullable Transition<? super Z> transition) {
        // The resource itself is ignored, because the target exists only to finish a load and then
        // drop it.
        mainHandler.obtainMessage(1, this).sendToTarget();
    }
}
