package app.camera.vision;

/**
 * Hands the detection results that ResultHandler takes off its looper to their receivers: a result message (JSON)
 * to the message listener, a result code to the code callback. A receiver left null gets nothing.
 */
public class ResultDispatcher {

    /** Receives a result message. */
    public interface MessageListener {
        void onMessage(String json);
    }

    public final MessageListener messageListener;
    public final ValueCallback codeCallback;

    public ResultDispatcher(MessageListener messageListener, ValueCallback codeCallback) {
        this.messageListener = messageListener;
        this.codeCallback = codeCallback;
    }

    public static void dispatchMessage(ResultDispatcher dispatcher, String json) {
        if (dispatcher.messageListener != null) {
            dispatcher.messageListener.onMessage(json);
        }
    }

    public static void dispatchCode(ResultDispatcher dispatcher, int code) {
        if (dispatcher.codeCallback != null) {
            dispatcher.codeCallback.onValue(code);
        }
    }
}
