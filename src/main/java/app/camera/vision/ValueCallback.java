/*
 * Declares a callback that receives a single int value.
 */
package app.camera.vision;

public interface ValueCallback {

    void onValue(int value);

}
