/*
 * Callback for preview playback: a change of the playing flag, and a reset.
 */
package app.preview;

public interface PreviewStateListener {
    void onStateChanged(boolean playing);
    void onReset();
}
