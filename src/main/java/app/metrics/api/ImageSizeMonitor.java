/*
 * Logs a warning with the URL and size whenever a finished response body is larger than sizeLimit
 * bytes. Left at its default of 0, sizeLimit makes any nonempty body trigger the warning.
 */
package app.metrics.api;

import com.yy.mobile.util.log.MLog;

import okhttp3.EventListener;
import okhttp3.Call;

public class ImageSizeMonitor extends EventListener {
    public long sizeLimit;

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        if (byteCount > sizeLimit) {
            MLog.warn("ImageSizeMonitor", "Warning!!! Image Over Size! %s , %s", call.request().url(), byteCount);
        }
    }
}
