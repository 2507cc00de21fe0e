/*
 * Declares the download manager commands, a set of download mode values, and a plain holder for
 * the settings that DownloadManager reads when it is constructed.
 */
package com.yy.transvod.download;

import android.content.Context;

import com.yy.transvod.yyplayer.UrlOption;

public interface IDownloadManager
{
    public enum DownloadMode
    {
        DOWNLOAD_HTTP, DOWNLOAD_QUIC, DOWNLOAD_YY
    }

    void release();

    void startDownloadMedia(final String id, final UrlOption urlOption);

    void startDownloadMedia(final String id, final long offset, final long len, UrlOption urlOption);

    void stopDownloadMedia(final String id);

    void removeCache(final String id);

    void removeAllCache();

    void setNetState(final int state);

    void setEventListener(final OnEventListener listener);


    /**
     * Settings read by the DownloadManager constructor. The four strings go to native setup, the
     * context goes to Cronet loading, and the whole object goes to DnsProxy.setContext.
     * mCronetConfig, when not null, goes to native setup as JSON. mExecutor is only stored here.
     */
    public class DownloadManagerConfigure
    {
        public String mGslbAppId = "";
        public String mDeviceId = "";
        public String mLocalize = "";
        public String mCacheDir = "";
        public Context mApplicationContext = null;
        public Object mExecutor = null;
        public CronetConfig mCronetConfig = null;

        public DownloadManagerConfigure(String gslbAppId, String deviceId, String localize, String cacheDir,
                Context context, Object executor)
        {
            this.mGslbAppId = gslbAppId;
            this.mDeviceId = deviceId;
            this.mLocalize = localize;
            this.mCacheDir = cacheDir;
            this.mApplicationContext = context;
            this.mExecutor = executor;
        }

        /**
         * Only this constructor sets mCronetConfig; the six-argument one leaves it null, which
         * DownloadManager sends as an empty string.
         */
        public DownloadManagerConfigure(String gslbAppId, String deviceId, String localize, String cacheDir,
                Context context, Object executor, CronetConfig cronetConfig)
        {
            this.mGslbAppId = gslbAppId;
            this.mDeviceId = deviceId;
            this.mLocalize = localize;
            this.mCacheDir = cacheDir;
            this.mApplicationContext = context;
            this.mExecutor = executor;
            this.mCronetConfig = cronetConfig;
        }

        /**
         * Leaves the strings empty and the context, executor and Cronet config null; the fields
         * are public and can be set afterwards.
         */
        public DownloadManagerConfigure()
        {

        }
    }
}
