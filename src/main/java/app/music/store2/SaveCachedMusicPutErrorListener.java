/*
 * Error callback for writing the cached music list; it logs the exception under the
 * MusicStoreCoreImpl tag, with no retry, and leaves everything else unchanged.
 */
package app.music.store2;

import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileResponseErrorListener;
import com.yy.mobile.util.log.MLog;

/**
 * 音乐缓存保存失败回调
 */

public class SaveCachedMusicPutErrorListener implements FileResponseErrorListener {

    public final MusicStoreCoreImpl core;

    public SaveCachedMusicPutErrorListener(MusicStoreCoreImpl core) {
        this.core = core;
    }

    @Override
    public void onErrorResponse(FileRequestException e) {
        MLog.error("MusicStoreCoreImpl", "saveCachedMusic File data put error." + e);
    }
}
