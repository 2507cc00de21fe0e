/*
 * Listener for player lifecycle events, plus progress reported as pts and d.
 */
package media.edit.callback;

public interface PlayerEventListener {

    void onStart2();
    void onPause2();
    void onStop2();
    void onComplete();
    void onPrepared();
    void onProgress(long pts, long d);
}
