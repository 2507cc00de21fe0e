/*
 * Reads an OkHttp ResponseBody fully into a String; string() also closes the body.
 */
package app.net.client;

import io.reactivex.functions.Function;
import okhttp3.ResponseBody;

public class ResponseBodyReader
    implements Function<ResponseBody, String>
{
    @Override
    public String apply(ResponseBody w)
        throws Exception
    {
        return w.string();
    }
}
