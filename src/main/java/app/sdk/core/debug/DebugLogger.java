package app.sdk.core.debug;

import android.util.Log;

/**
 * Debug log lines tagged with the simple class name of the object that writes them.
 */
public class DebugLogger {

    public static void log(Object owner, String message) {
        Log.d(owner == null ? "DebugLogger" : owner.getClass().getSimpleName(), message);
    }
}
