/*
 * Error callback for saving the navigation data to the file cache; it logs the
 * FileRequestException under the MusicStoreCoreImpl tag and does nothing else.
 */
package app.music.store2;

import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileResponseErrorListener;
import com.yy.mobile.util.log.MLog;

/**
 * 导航数据保存失败回调，打印错误日志
 */

public class SaveCachedNavErrorListener implements FileResponseErrorListener {

    public final MusicStoreCoreImpl core;

    public SaveCachedNavErrorListener(MusicStoreCoreImpl core) {
        this.core = core;
    }

    @Override
    public void onErrorResponse(FileRequestException e) {
        MLog.error("MusicStoreCoreImpl", "saveCachedNavreque File data put error." + e);
    }
}
