/*
 * Maps each ResponseBody to its full text via string(); a body can be read only once.
 */
package app.net.client;

import io.reactivex.functions.Function;
import okhttp3.ResponseBody;

public class ResponseStringMapper
    implements Function<ResponseBody, String>
{
    @Override
    public String apply(ResponseBody value)
        throws Exception
    {
        return value.string();
    }
}
