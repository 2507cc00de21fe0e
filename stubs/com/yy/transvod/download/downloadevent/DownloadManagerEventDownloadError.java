// Stand-in for the transvod SDK's download events (not served): a failed download's error code.
package com.yy.transvod.download.downloadevent;

public class DownloadManagerEventDownloadError extends DownloadManagerEventBase {
    public int errorCode;

    public DownloadManagerEventDownloadError(int errorCode) {
        this.eventType = 3;
        this.errorCode = errorCode;
    }
}
