/*
 * Success callback for saving the home data to the file cache; it logs a fixed message and ignores
 * the FilePutResult, changing no state on the core.
 */
package app.music.store2;

import com.yy.mobile.file.FileResponseListener;
import com.yy.mobile.file.data.FilePutResult;
import com.yy.mobile.util.log.MLog;

/**
 * 主页数据保存成功回调
 */

public class SaveCachedHomeSuccessListener implements FileResponseListener<FilePutResult> {

    public final MusicStoreCoreImpl core;

    public SaveCachedHomeSuccessListener(MusicStoreCoreImpl core) {
        this.core = core;
    }

    @Override
    public void onResponse(FilePutResult filePutResult) {
        MLog.info("MusicStoreCoreImpl", "saveCachedMusicHomeReq File data save success ");
    }
}
