/*
 * Base for DownloadTask and UploadTask, holding the key, client, manager, listener and the state
 * that the manager and ResumeTask read. Each notify method either posts a NotifyStartTask,
 * NotifyFinishTask, NotifyErrorTask or NotifyProgressTask to the handler, or calls the listener
 * directly on the worker thread. The choice depends on postToHandler and on whether a handler
 * exists. The posted runnables read listener when they run, so a listener that cancel clears or
 * EnqueueTask replaces before then takes effect.
 */
package app.transfer;

import android.os.Handler;

import okhttp3.OkHttpClient;

public class FileTask extends  Thread implements Runnable {

    /**
     * Volatile because cancel is called from another thread while the worker loop reads the flag.
     */
    public volatile boolean cancelled = false;
    public boolean postToHandler = true;
    public String key = null;

    public Handler handler;
    public DownloadListener listener;
    public DownloadManager manager;
    public OkHttpClient client;

    public FileTask(final OkHttpClient client,
                    final DownloadManager manager,
                    final Handler handler,
                    final String key,
                    final boolean postToHandler,
                    final DownloadListener listener) {
        this.client = client;
        this.manager = manager;
        this.handler = handler;
        this.listener = listener;
        this.key = key;
        this.postToHandler = postToHandler;
    }

    public void notifyStart(String key) {

        if (postToHandler && handler != null) {
            handler.post(new NotifyStartTask(this, key));
        } else if (listener != null) {
            listener.onStart(key);
        }
    }

    public void notifySuccess(String key, String value) {

        if (postToHandler && handler != null) {
            handler.post(new NotifyFinishTask(this, key, value));
        } else if (listener != null) {
            listener.onSuccess(key, value);
        }
    }

    public void notifyFailure(String key, String value) {

        if (postToHandler && handler != null) {
            handler.post(new NotifyErrorTask(this, key, value));
        } else if (listener != null) {
            listener.onFailure(key, value);
        }
    }

    public void notifyProgress(String key, int percent) {
        if (postToHandler && handler != null) {
            handler.post(new NotifyProgressTask(this, key, percent));
        } else if (listener != null) {
            listener.onProgress(key, percent);
        }
    }

    /**
     * The last percent reported, read by getProgress and ResumeTask. DownloadTask updates it;
     * uploads leave it at 0.
     */
    public int progress = 0;

    public void cancel() {
        cancelled = true;
    }
}
