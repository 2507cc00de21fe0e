/*
 * Error callback for reading the cached home data: it only logs the FileRequestException under the
 * MusicStoreCoreImpl tag and leaves the core's home data untouched.
 */
package app.music.store2;

import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileResponseErrorListener;
import com.yy.mobile.util.log.MLog;

/**
 * 获取主页缓存数据失败回调
 */

public class GetCachedHomeErrorListener implements FileResponseErrorListener {

    public final MusicStoreCoreImpl core;

    public GetCachedHomeErrorListener(MusicStoreCoreImpl core) {
        this.core = core;
    }

    @Override
    public void onErrorResponse(FileRequestException e) {
        MLog.error("MusicStoreCoreImpl", "getCachedHomeDataReq error." + e);
    }
}
