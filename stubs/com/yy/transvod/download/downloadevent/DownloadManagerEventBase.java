// Stand-in for the transvod SDK's download events (not served): eventType is the native callback
// code (1 video size, 2 finished, 3 error, 4 speed, 5 progress).
package com.yy.transvod.download.downloadevent;

public class DownloadManagerEventBase {
    public int eventType;
}
