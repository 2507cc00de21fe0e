// Stand-in for the transvod SDK's download event listener (com.yy.transvod, not served).
package com.yy.transvod.download;

import com.yy.transvod.download.downloadevent.DownloadManagerEventBase;

public interface OnEventListener {
    void handleEvent(String id, DownloadManagerEventBase event);
}
