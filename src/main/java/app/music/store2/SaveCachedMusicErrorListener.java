/*
 * Error callback for writing the cached music list; it logs the FileRequestException with the same
 * message as SaveCachedMusicPutErrorListener and changes no state.
 */
package app.music.store2;

import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileResponseErrorListener;
import com.yy.mobile.util.log.MLog;

/**
 * 通过这个回调我们可以知道失败的结果和原因
 */

public class SaveCachedMusicErrorListener implements FileResponseErrorListener {

    public final MusicStoreCoreImpl core;

    public SaveCachedMusicErrorListener(MusicStoreCoreImpl core) {
        this.core = core;
    }

    @Override
    public void onErrorResponse(FileRequestException e) {
        MLog.error("MusicStoreCoreImpl", "saveCachedMusic File data put error." + e);
    }
}
