// Stand-in for the transvod SDK's download events (not served): the size of the media in bytes.
package com.yy.transvod.download.downloadevent;

public class DownloadManagerEventVideoSize extends DownloadManagerEventBase {
    public long size;

    public DownloadManagerEventVideoSize(long size) {
        this.eventType = 1;
        this.size = size;
    }
}
