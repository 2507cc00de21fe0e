package filter;

import android.util.Pair;

import app.net.download.DownloadCallback;

// Counts each finished download, successful or not, and checks whether all are done.
public class FilterResultCallback extends DownloadCallback<Pair<String, String>> {

    /**
     * Must be set before any download completes, since both callbacks dereference it.
     */
    public FilterProcessor filterProcessor;

    @Override
    public void onData(Pair<String, String> resultPair) {
        FilterProcessor.incrementFinished(filterProcessor);
        FilterProcessor.notifyIfFinished(filterProcessor);
    }

    @Override
    public void onFail(Throwable throwable) {
        // Failures count like successes, so one failed download still lets the count reach
        // expectedCount.
        FilterProcessor.incrementFinished(filterProcessor);
        FilterProcessor.notifyIfFinished(filterProcessor);
    }
}
