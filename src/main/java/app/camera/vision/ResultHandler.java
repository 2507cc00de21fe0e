/*
 * Passes result messages, arriving on the given Looper, to the dispatcher. What 1001 carries a
 * String for dispatchMessage, what 1002 carries an Integer for dispatchCode, and other codes are
 * dropped.
 */
package app.camera.vision;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 功能：在指定 Looper 上把结果消息（字符串或非零代码）转交给分发器
 */
public class ResultHandler extends Handler {

    public final ResultDispatcher dispatcher;

    public ResultHandler(ResultDispatcher dispatcher, Looper looper) {
        super(looper);
        this.dispatcher = dispatcher;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1001:
                // A null string is skipped; a non-String obj throws ClassCastException.
                String json = (String) msg.obj;
                if (json != null) {
                    ResultDispatcher.dispatchMessage(dispatcher, json);
                }
                break;
            case 1002:
                // A code of 0 is not dispatched, and a null obj throws on unboxing.
                int code = (Integer) msg.obj;
                if (code != 0) {
                    ResultDispatcher.dispatchCode(dispatcher, code);
                }
                break;
            default:
                break;
        }
    }
}
