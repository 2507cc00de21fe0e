package app.config;

/**
 * Process-wide switches of the video engine's optional features: the effect pass (OrangeFilter),
 * and the measuring of a video's rotation before it is shown. init() puts them back to the
 * defaults a new editing session starts with.
 */
public class FeatureSwitch {

    private static volatile boolean enabled = true;
    private static volatile boolean orangeFilterEnabled = false;
    private static volatile boolean videoRotationMeasure = false;

    public static void init() {
        enabled = true;
        orangeFilterEnabled = false;
        videoRotationMeasure = false;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void setOrangeFilterEnabled(boolean on) {
        orangeFilterEnabled = on;
    }

    public static void enableVideoRotationMeasure() {
        videoRotationMeasure = true;
    }
}
