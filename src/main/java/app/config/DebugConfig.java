package app.config;

/**
 * Debug switches of the filter engine: whether config changes are dispatched to the session's
 * config callback, and the flag the transitions filter forces on while it runs.
 */
public class DebugConfig {
    public static boolean enableConfigDispatch = true;
    public static boolean debugFlag = false;
}
