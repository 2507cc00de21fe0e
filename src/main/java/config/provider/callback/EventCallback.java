package config.provider.callback;

/**
 * Told of an event of the config provider by its code.
 */
public interface EventCallback {
    void onEvent(String eventCode);
}
