/*
 * Exposes one shared instance through INSTANCE; the class holds no state.
 */
package app.crash;

public class CrashStateHolder {
    public static CrashStateHolder INSTANCE = new CrashStateHolder();
}
