/*
 * Holds state shared between a download and its manager: the progress percent, a volatile cancel
 * flag the worker polls, the URL key and the callback delivery mode. An executor calls its run
 * method on a pool thread.
 */
package download.core;

import android.os.Handler;

import okhttp3.OkHttpClient;

public class DownloadThread extends Thread implements Runnable {
    public int progress = 0;
    public volatile boolean cancelled = false;
    public boolean postToHandler = true;
    public OkHttpClient client;
    public DownloadManager manager;
    public Handler handler;
    public String key;

    public DownloadThread(OkHttpClient client, DownloadManager manager, Handler handler, String key, boolean postToHandler, DownloadListener listener) {
        this.client = client;
        this.manager = manager;
        this.handler = handler;
        this.key = key;
        this.postToHandler = postToHandler;
    }

    public void cancel() {
        cancelled = true;
    }
}
