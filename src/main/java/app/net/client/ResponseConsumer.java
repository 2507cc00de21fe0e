package app.net.client;

import app.net.download.DownloadCallback;
import io.reactivex.functions.Consumer;
import okhttp3.ResponseBody;

public class ResponseConsumer
    implements Consumer<ResponseBody>
{

    public DownloadCallback callback;
    public Object tag;

    @Override
    public void accept(ResponseBody value)
        throws Exception
    {
        // Without a callback, value is closed unread and the result is dropped.
        if (callback != null)
        {
            callback.onResult(tag, value.string());
        }
        else
        {
            value.close();
        }
    }
}
