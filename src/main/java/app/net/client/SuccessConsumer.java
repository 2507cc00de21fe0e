/*
 * Delivers a successful Pair to callback.onResult, passing the pair from construction as the first
 * argument and the received pair as the second; nothing happens when callback is null.
 */
package app.net.client;

import android.util.Pair;

import app.net.download.DownloadCallback;
import io.reactivex.functions.Consumer;

public class SuccessConsumer
    implements Consumer<Pair<String, String>>
{
    public final ApiClient progress;

    public final DownloadCallback callback;

    public final Pair pair;

    public SuccessConsumer(ApiClient progress, DownloadCallback callback, Pair pair)
    {
        this.progress = progress;
        this.callback = callback;
        this.pair = pair;
    }
    @Override
    public void accept(Pair<String, String> s)
        throws Exception
    {
        if (callback != null)
        {
            callback.onResult(this.pair, s);
        }
    }
}
