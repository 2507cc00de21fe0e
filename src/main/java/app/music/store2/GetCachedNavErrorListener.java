/*
 * Error callback for reading the cached navigation data; it logs the exception under the
 * MusicStoreCoreImpl tag and leaves core.navReqData unchanged.
 */
package app.music.store2;

import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileResponseErrorListener;
import com.yy.mobile.util.log.MLog;

/**
 * 获取导航缓存数据失败回调
 */

public class GetCachedNavErrorListener implements FileResponseErrorListener {

    public final MusicStoreCoreImpl core;

    public GetCachedNavErrorListener(MusicStoreCoreImpl core) {
        this.core = core;
    }

    @Override
    public void onErrorResponse(FileRequestException e) {
        MLog.error("MusicStoreCoreImpl", "getCachedNavData error." + e);
    }
}
