/*
 * Callback interface that receives an integer result code and a FilterInfo.
 */
package video.transition.decoder;

public interface ResultCallback {
    void onResult(int nCode, FilterInfo info);
}
