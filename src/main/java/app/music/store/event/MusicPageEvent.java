/*
 * Message for one page of store music: the items, the page number, a request stamp and whether
 * more pages follow.
 */
package app.music.store.event;

import com.bi.baseapi.music.service.MusicStoreInfoData;

import app.handler.MessageTarget;

import java.util.List;

public final class MusicPageEvent implements MessageTarget {

    public final List<MusicStoreInfoData> items;
    public final int page;
    /**
     * Unlike the other fields this one is not final, so a receiver can overwrite it after the
     * constructor fills it from requestStamp.
     */
    public long timestamp;
    /**
     * Read only through this public field, since no getter exists for it.
     */
    public final boolean hasMore;

    public MusicPageEvent(List<MusicStoreInfoData> items, int page,
                          long requestStamp, boolean hasMore) {
        this.items = items;
        this.page = page;
        this.timestamp = requestStamp;
        this.hasMore = hasMore;
    }

    public List<MusicStoreInfoData> getItems() {
        return items;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getPage() {
        return page;
    }
}
