/* Stand-in for the media SDK's media.process.MediaListener (not served): the outcome of one media command. Callers name the side-channel report onExtraInfo, onWarning or onInfo; all are optional. Converter listeners name the outcome onConvertSuccess / onConvertError (and the hardware-transcode report onReportError): onEnd and onError reach them by default. */
package media.process;

public interface MediaListener {
    void onProgress(float rate);

    default void onExtraInfo(int code, String info) {
    }

    default void onWarning(int code, String info) {
    }

    default void onInfo(int code, String info) {
    }

    default void onError(int code, String reason) {
        onConvertError(code, reason);
    }

    default void onEnd() {
        onConvertSuccess();
    }

    default void onConvertSuccess() {
    }

    default void onConvertError(int code, String reason) {
    }

    default void onReportError(int code, String reason) {
    }
}
