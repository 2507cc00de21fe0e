// Stand-in for the transvod SDK's DNS proxy (not served): the native side resolves through the
// system resolver, so there is nothing to set up here.
package com.yy.transvod.transvod;

import com.yy.transvod.download.IDownloadManager;

public class DnsProxy {
    public static void nativeClassInit() {
    }

    public static void setContext(IDownloadManager.DownloadManagerConfigure configure) {
    }
}
