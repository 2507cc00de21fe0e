package app.camera.player.listener;

/**
 * Told when the player's effect pass stops (the player view's face-mesh callback).
 */
public interface OnStopListener {
    void onStop();
}
