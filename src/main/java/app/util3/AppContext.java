package app.util3;

import android.app.Application;
import android.content.Context;
import android.os.Build;

/**
 * Runtime info of the app's process: its context, package and process name, debug flag and
 * config. The Application fills it in (get(context) and the setters) before anything else runs.
 */
public final class AppContext {

    public static Context context;
    public static String packageName;
    /** As the framework names this process, where it can tell (API 28 and later). */
    public static String processName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : null;
    public static boolean isDebug;
    public static Object config;
    public static Object primaryConfig;
    public static Object fallbackConfig;

    private static final AppContext INFO = new AppContext();

    private AppContext() {
    }

    public static AppContext get(Context appContext) {
        context = appContext;
        return INFO;
    }

    public static Context get() {
        return context;
    }

    public static Context getContext() {
        return context;
    }

    public static Context appContext() {
        return context;
    }

    public AppContext setPackageName(String name) {
        packageName = name;
        return this;
    }

    public AppContext setProcessName(String name) {
        processName = name;
        return this;
    }

    public AppContext setDebuggable(boolean debuggable) {
        isDebug = debuggable;
        return this;
    }

    public AppContext setConfig(Object appConfig) {
        config = appConfig;
        return this;
    }
}
