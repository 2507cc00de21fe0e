// Stand-in for the transvod SDK's download events (not served): bytes cached of the total.
package com.yy.transvod.download.downloadevent;

public class DownloadManagerEventDownloadProgress extends DownloadManagerEventBase {
    public long loaded;
    public long total;

    public DownloadManagerEventDownloadProgress(long loaded, long total) {
        this.eventType = 5;
        this.loaded = loaded;
        this.total = total;
    }
}
