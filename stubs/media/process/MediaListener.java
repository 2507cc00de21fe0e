/* Stand-in for the media SDK's media.process.MediaListener (not served): the outcome of one media command. */
package media.process;

public interface MediaListener {
    void onProgress(float rate);

    void onExtraInfo(int code, String info);

    void onError(int code, String reason);

    void onEnd();
}
