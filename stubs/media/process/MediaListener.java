/* Stand-in for the media SDK's media.process.MediaListener (not served): the outcome of one media command. Callers name the side-channel report onExtraInfo, onWarning or onInfo; all are optional. */
package media.process;

public interface MediaListener {
    void onProgress(float rate);

    default void onExtraInfo(int code, String info) {
    }

    default void onWarning(int code, String info) {
    }

    default void onInfo(int code, String info) {
    }

    void onError(int code, String reason);

    void onEnd();
}
