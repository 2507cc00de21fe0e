package lib.app.pref;

/**
 * Keys of the values the app keeps in its preferences.
 */
public class CacheKeys {
    /** Debug switch: the next save of an edited video fails on purpose (cleared once used). */
    public static final String SIMULATED_SAVE_ERROR_KEY = "simulated_save_error";
}
