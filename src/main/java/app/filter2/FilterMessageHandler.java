/*
 * Handler that, on any message, reloads its FilterGroup from the manager's current filter snapshot
 * for the group's source id and records that snapshot's timestamp.
 */
package app.filter2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import video.transition.decoder.FilterInfo;
import media.editor.filter.data.FilterStore.FilterResult;

public class FilterMessageHandler extends Handler {

    public final FilterGroup owner;

    public FilterMessageHandler(FilterGroup filters, Looper looper, Callback callback) {
        super(looper, callback);

        owner = filters;
    }

    @Override
    public void handleMessage(Message msg) {
        // msg.what is never read, so every message triggers the same full reload.
        FilterResult<Integer, FilterInfo> filters = FilterManager.getInstance().getFilterGroup(owner.sourceId);
        owner.addFilters(filters.filters);
        owner.lastTimestamp = filters.timestamp;
    }

}
