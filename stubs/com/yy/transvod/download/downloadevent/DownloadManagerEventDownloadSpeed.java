// Stand-in for the transvod SDK's download events (not served): the speed in bytes per second
// and the bytes loaded so far; start is true for the first report of a download.
package com.yy.transvod.download.downloadevent;

public class DownloadManagerEventDownloadSpeed extends DownloadManagerEventBase {
    public boolean start;
    public long speed;
    public long loaded;

    public DownloadManagerEventDownloadSpeed(boolean start, long speed, long loaded) {
        this.eventType = 4;
        this.start = start;
        this.speed = speed;
        this.loaded = loaded;
    }
}
