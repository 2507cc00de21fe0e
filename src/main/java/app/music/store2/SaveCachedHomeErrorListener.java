/*
 * Error callback for saving the home data to the file cache; it only logs the FileRequestException
 * under the MusicStoreCoreImpl tag, with no retry or state change.
 */
package app.music.store2;

import com.yy.mobile.file.FileRequestException;
import com.yy.mobile.file.FileResponseErrorListener;
import com.yy.mobile.util.log.MLog;

/**
 * 主页数据保存失败回调，打印错误日志
 */

public class SaveCachedHomeErrorListener implements FileResponseErrorListener {

    public final MusicStoreCoreImpl core;

    public SaveCachedHomeErrorListener(MusicStoreCoreImpl core) {
        this.core = core;
    }


    @Override
    public void onErrorResponse(FileRequestException e) {
        MLog.error("MusicStoreCoreImpl", "saveCachedMusicHomeReq File data put error." + e);
    }
}
