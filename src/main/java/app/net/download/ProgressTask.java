/*
 * Carries two counts and, when the task completes, passes them to the callback's
 * onProgress(current, total), which forwards them only if the callback has a tag.
 */
package app.net.download;

import app.network.rx.RxTask;

public class ProgressTask extends RxTask<Object> {
    public final long current, total;
    public final DownloadCallback callback;

    public ProgressTask(DownloadCallback callback, Object tag, long current, long total) {
        super(tag);
        this.callback = callback;
        this.current = current;
        this.total = total;
    }

    @Override
    public void onComplete() {
        callback.onProgress(current, total);
    }
}
