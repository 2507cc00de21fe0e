/*
 * Single shared entry point for HTTP file downloads and uploads. Each request is checked first: a
 * bad url or path is reported through loadFailed, and a download with useCache reports success
 * when the file already exists, without fetching it. Otherwise a DownloadTask or UploadTask is
 * built from the shared OkHttpClient, main-thread Handler and DownloadManager, and is enqueued on
 * that manager. The same manager answers isLoading, cancel and progress queries by key. Listener
 * callbacks are either posted to the main looper or called on the caller's thread, as loadOnUi
 * selects.
 */
package com.ai.fly.fileloader;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ai.fly.R;
import com.dralavo.commonutil.system.RuntimeContext;
import com.yy.mobile.http.OkhttpClientMgr;

import app.transfer.DownloadListener;
import app.transfer.DownloadManager;
import app.transfer.DownloadTask;
import app.transfer.NotifyFailureTask;
import app.transfer.NotifySuccessTask;
import app.transfer.UploadTask;
import app.util.Logger;
import download.resources.StringResolver;

import java.io.File;
import java.util.HashMap;

import okhttp3.OkHttpClient;

/**
 * <b>Purpose:</b>downloadFile /uploadFile file<br>
 */
public enum FileLoader {

    /**
     * The one enum constant, so every caller shares the same handler, task queue and HTTP client.
     */
    instance;

    public static final String FILE_LOADER_TAG = "FileLoader";
    public Handler mHandler;
    public DownloadManager mLoadingEngine;
    public OkHttpClient mHttpClient;

    private FileLoader() {
        // Bound to the main looper, so every notify task posted here runs on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
        mLoadingEngine = new DownloadManager(mHandler);
        mHttpClient = OkhttpClientMgr.getIns().getOkHttpClient(6);
    }

    /**
     * download file
     */
    public void downloadFile(String pathInCache, String url,
                             DownloadListener loadListener) {
        // Defaults are no cache check and callbacks on the main thread.
        downloadFile(pathInCache, url, false,true, loadListener);
    }

    /**
     * @param useCache     true : if file has cached, callback onSuccess()
     * @param loadOnUi     whether to call back DownloadListener in the main thread
     */
    public void downloadFile(String pathInCache, final String url, boolean useCache,
                             boolean loadOnUi, DownloadListener loadListener) {
        // Failures from this check are keyed by the url. Any url starting with "http" passes, so
        // https passes too.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")
                || TextUtils.isEmpty(pathInCache)) {
            loadFailed(url, StringResolver.getString(R.string.str_error_for_file_path), loadOnUi, loadListener);
            return;
        }
        // With useCache, any existing file at pathInCache counts as done, whatever its contents.
        // Success is reported with that path and no task is enqueued.
        if (useCache) {
            File file = new File(pathInCache);
            if (file.exists()) {
                if (loadListener != null) {
                    // When loadOnUi is false or there is no handler, onSuccess runs synchronously,
                    // before downloadFile returns.
                    if (loadOnUi && mHandler != null) {
                        mHandler.post(new NotifySuccessTask(this, loadListener, url, pathInCache));
                    } else {
                        loadListener.onSuccess(url, pathInCache);
                    }
                }
                return;
            }
        }
        DownloadTask task = new DownloadTask(mHttpClient, mLoadingEngine, mHandler,
                pathInCache, url, loadOnUi, loadListener);
        mLoadingEngine.enqueue(task);
    }

    public void uploadFile(String pathInCache, String url, boolean loadOnUi, DownloadListener loadListener) {
        // Uploads with no extra form params.
        uploadFile(pathInCache, url, null, loadOnUi, loadListener);
    }

    /**
     * upload file
     *
     * @param loadOnUi     whether to call back DownloadListener in the main thread
     */
    public void uploadFile(String pathInCache, String url,
                           HashMap<String, String> params, boolean loadOnUi,
                           DownloadListener loadListener) {
        // Only urls starting with "http" (https passes too) pass here. pathInCache must not be null, or trim()
        // throws. Failures are keyed by the local path, not the url.
        if (TextUtils.isEmpty(url) || pathInCache.trim().equals("")
                || !url.startsWith("http")) {
            loadFailed(pathInCache, RuntimeContext.getApplicationContext().getString(R.string.str_error_for_file_path), loadOnUi,
                    loadListener);
            return;
        }
        File file = new File(pathInCache);
        // A missing local file fails before any task is created or enqueued.
        if (!file.exists()) {
            loadFailed(pathInCache, StringResolver.getString(R.string.str_error_for_file_no_exist), loadOnUi,
                    loadListener);
            return;
        }

        UploadTask task = new UploadTask(mHttpClient, mLoadingEngine, mHandler,
                pathInCache, url, params, loadOnUi, loadListener);
        mLoadingEngine.enqueue(task);
    }

    private void loadFailed(String fileKey, String errorReason, boolean loadOnUi,
                            DownloadListener loadListener) {
        // Only the direct branch checks for a null listener; the posted NotifyFailureTask is given
        // the listener as it is.
        if (loadOnUi && mHandler != null) {
            mHandler.post(new NotifyFailureTask(this, loadListener, fileKey, errorReason));
        } else {
            if (loadListener != null) {
                loadListener.onFailure(fileKey, errorReason);
            }

        }
    }

    /**
     * check if the loading file is exist
     */
    public boolean isLoading(String pathInCache) {
        // Asks the download manager whether it holds a task under this key.
        return mLoadingEngine.contains(pathInCache);
    }

    public void cancel(String fileKey) {
        mLoadingEngine.cancel(fileKey);
    }

    public int getCurrentProg(String fileKey) {
        return mLoadingEngine.getProgress(fileKey);
    }

    /**
     * Both logging helpers tag their output with FILE_LOADER_TAG.
     */
    public static void error(Object s){
        Logger.logErrorWithTag(FILE_LOADER_TAG,s);
    }

    public static void log(Object msg){
        Logger.logDebugWithTag(FILE_LOADER_TAG,msg);
    }
}
