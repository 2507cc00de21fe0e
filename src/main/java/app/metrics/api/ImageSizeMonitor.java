package app.metrics.api;

import com.yy.mobile.util.log.MLog;

import n.C;
import n.j_2;

public class ImageSizeMonitor extends C {
    public long sizeLimit;

    @Override
    public void b(j_2 call, long byteCount) {
        super.b(call, byteCount);
        // The check is strictly greater than. sizeLimit defaults to 0, so until it is set, every
        // non-empty body logs a warning.
        if (byteCount > sizeLimit) {
            MLog.warn("ImageSizeMonitor", "Warning!!! Image Over Size! %s , %s", call.request().g(), byteCount);
        }
    }
}
