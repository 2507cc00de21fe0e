/*
 * Callback interface that receives a single integer position.
 */
package video.transition.decoder;

public interface PositionListener {
    void onPosition(int position);
}
