/*
 * Converts a ResponseBody to its whole content as a String, which consumes and closes the body.
 */
package app.net.client;

import io.reactivex.functions.Function;
import okhttp3.ResponseBody;

public class ResponseBodyToString
    implements Function<ResponseBody, String>
{
    @Override
    public String apply(ResponseBody responseBody)
        throws Exception
    {
        return responseBody.string();
    }
}
