/*
 * Error callback for reading the cached music list; it logs the exception under the
 * MusicStoreCoreImpl tag and does not touch core.mcacheMusicelsist.
 */
package app.music.store2;

import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileResponseErrorListener;
import com.yy.mobile.util.log.MLog;

/**
 * 获取音乐缓存失败回调
 */

public class GetCachedMusicErrorListener implements FileResponseErrorListener {

    public final MusicStoreCoreImpl core;

    public GetCachedMusicErrorListener(MusicStoreCoreImpl core) {
        this.core = core;
    }

    @Override
    public void onErrorResponse(FileRequestException e) {
        MLog.error("MusicStoreCoreImpl", "getCachedMusic error." + e);
    }
}
