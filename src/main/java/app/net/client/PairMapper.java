/*
 * Maps a finished ProgressResponseBody to a new Pair of the key and value fixed at construction;
 * the body is not read, so the emitted pair depends only on those two strings.
 */
package app.net.client;

import android.util.Pair;

import app.net.download.ProgressResponseBody;
import io.reactivex.functions.Function;

public class PairMapper
    implements Function<ProgressResponseBody, Pair<String, String>>
{

    public final ApiClient progress;

    public final String key;
    public final String value;

    public PairMapper(ApiClient progress, String key, String value)
    {
        this.progress = progress;
        this.key = key;
        this.value = value;
    }

    @Override
    public Pair<String, String> apply(ProgressResponseBody result)
        throws Exception
    {
        return new Pair<String,String>(key, value);
    }
}
