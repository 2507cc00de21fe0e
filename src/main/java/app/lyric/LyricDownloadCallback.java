/*
 * Adapts a download result to a LyricLoader.LyricCallback. On success, the second element of the
 * result pair is passed on as the lyric path. On failure, the callback gets an empty string, which
 * is the same value LyricLoader sends for an empty URL or a rejected file name.
 */
package app.lyric;

import android.util.Pair;

import app.net.download.DownloadCallback;
import log.util.KLog;

public class LyricDownloadCallback extends DownloadCallback<Pair<String, String>> {

    public final LyricLoader loader;
    public final LyricLoader.LyricCallback callback;

    public LyricDownloadCallback(LyricLoader loader, LyricLoader.LyricCallback callback) {
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public void onData(Pair<String, String> resultPair) {
        KLog.info("LyricUtils", "download Lyric success : " + resultPair.first);
        this.callback.onLoaded(resultPair.second);
    }

    @Override
    public void onFail(Throwable throwable) {
        KLog.errorWithCause("LyricUtils", "download Lyric fail", throwable);
        this.callback.onLoaded("");
    }
}
