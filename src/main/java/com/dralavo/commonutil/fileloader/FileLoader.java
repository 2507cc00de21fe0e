/*
 * Process-wide file downloader held as a single enum instance. downloadFile rejects non-network
 * URLs, can report success right away if the target file already exists, and otherwise wraps the
 * request in a DownloadTask submitted to a DownloadManager. Callbacks either run directly or are
 * posted through a main-looper Handler. Each task gets whatever OkHttpClient mHttpClient holds
 * when it is submitted, which is null if setHttpClient was never called.
 */
package com.dralavo.commonutil.fileloader;

import android.os.Handler;
import android.os.Looper;
import android.webkit.URLUtil;

import download.core.DownloadTask;
import download.core.NotifySuccessRunnable;
import download.core.NotifyErrorRunnable;
import download.core.DownloadManager;
import download.core.DownloadListener;

import java.io.File;

import okhttp3.OkHttpClient;

public enum FileLoader {
    INSTANCE;

    public OkHttpClient mHttpClient;
    public Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Field initializers run in order, so mHandler already exists when it is handed to the
     * manager.
     */
    public DownloadManager mLoadingEngine = new DownloadManager(mHandler);

    public void setHttpClient(OkHttpClient mHttpClient) {
        this.mHttpClient = mHttpClient;
    }

    /**
     * 取消任务
     *
     * @param key
     */
    public void cancel(String key) {
        mLoadingEngine.cancel(key);
    }

    private void loadFailed(final String url, final String param, boolean callbackInUiThread,
            final DownloadListener callback) {
        // On the UI path the callback is handed to NotifyErrorRunnable unchecked, while the direct
        // path skips a null callback.
        if (callbackInUiThread && mHandler != null) {
            mHandler.post(new NotifyErrorRunnable(this, callback, url, param));
        } else {
            if (callback != null) {
                callback.onError(url, param);
            }
        }
    }

    /**
     * 下载文件，在UI线程回调
     *
     * @param url
     */
    public void downloadFile(String path, String url, DownloadListener callback) {
        // Never reuses an existing file and always asks for callbacks on the UI thread.
        downloadFile(path, url, false, true, callback);
    }

    /**
     * 下载文件，并且回调
     *
     * @param path             下载文件路径
     * @param url              下载地址
     * @param useCacheIfExists 如果存在直接使用
     * @param callbackInUiThread 回调是否在UI线程执行
     * @param callback
     */
    public void downloadFile(String path, String url, boolean useCacheIfExists,
        boolean callbackInUiThread, DownloadListener callback) {
        // Only http and https URLs get past this check; anything else goes to the error callback
        // with a fixed message in place of the path.
        if (!URLUtil.isNetworkUrl(url)) {
            loadFailed(url, "参数有误", callbackInUiThread, callback);
            return;
        }

        // The file only has to exist at the path; its contents are not checked, and the download
        // is skipped.
        if (useCacheIfExists) {
            File file = new File(path);
            if (file.exists()) {
                if (callback != null) {
                    if (callbackInUiThread && mHandler != null) {
                        mHandler.post(new NotifySuccessRunnable(this, callback, url, path));
                    } else {
                        callback.onSuccess(url, path);
                    }
                }
                // Returning here means no DownloadTask is created for a file that already exists.
                return;
            }
        }

        DownloadTask downloadTask =
                new DownloadTask(mHttpClient, mLoadingEngine, mHandler, path, url,
                    callbackInUiThread, callback);
        mLoadingEngine.submit(downloadTask);
    }

    public int getCurrentProg(String url) {
        // Progress and download state are both looked up in the manager by URL.
        return mLoadingEngine.getProgress(url);
    }

    public boolean isLoading(String url) {
        return mLoadingEngine.isDownloading(url);
    }
}
