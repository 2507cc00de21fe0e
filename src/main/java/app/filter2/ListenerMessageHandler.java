package app.filter2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

import media.editor.filter.data.TimestampUtils;
import video.transition.decoder.FilterInfo;

/**
 * Delivers FilterManager's messages to one listener on its looper; the timestamp comes back from
 * arg1 (high) and arg2 (low).
 */
public class ListenerMessageHandler extends Handler {
    public final FilterManager owner;
    public final FilterManager.ListenerHolder holder;

    public ListenerMessageHandler(FilterManager owner, Looper looper, Handler.Callback callback, FilterManager.ListenerHolder holder) {
        super(looper, callback);
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        FilterManager.FilterCallback listener = holder.listener;
        if (listener == null) {
            return;
        }
        long timestamp = TimestampUtils.toLong(msg.arg1, msg.arg2);
        switch (msg.what) {
            case 1:
                listener.onAdd2((FilterInfo) msg.obj, timestamp);
                break;
            case 2:
                listener.onRemoveById((Integer) msg.obj, timestamp);
                break;
            case 3:
                listener.onModify2((FilterInfo) msg.obj, timestamp, true);
                break;
            case 4:
                listener.onAddList((ArrayList<FilterInfo>) msg.obj, timestamp);
                break;
            case 5:
                listener.onRemoveList((ArrayList<Integer>) msg.obj, timestamp);
                break;
            case 7:
                listener.onModify2((FilterInfo) msg.obj, timestamp, false);
                break;
            case 10:
                listener.onCleared(timestamp);
                break;
            case 11:
                listener.onRemove2((Integer) msg.obj, timestamp);
                break;
            case 12:
                listener.onGroupCleared(timestamp);
                break;
            default:
                break;
        }
    }
}
