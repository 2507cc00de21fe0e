package app.common.callback;

/**
 * Single callback with no arguments, invoked on dismissal.
 */
public interface DismissCallback {
    void onDismiss();
}
