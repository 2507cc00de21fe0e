/*
 * Success callback for saving the navigation data; it logs a fixed message, ignores the
 * FilePutResult and leaves the core's state unchanged.
 */
package app.music.store2;

import com.yy.mobile.file.FileResponseListener;
import com.yy.mobile.file.data.FilePutResult;
import com.yy.mobile.util.log.MLog;

/**
 * 导航数据保存成功回调
 */

public class SaveCachedNavSuccessListener implements FileResponseListener<FilePutResult> {

    public final MusicStoreCoreImpl core;

    public SaveCachedNavSuccessListener(MusicStoreCoreImpl core) {
        this.core = core;
    }

    @Override
    public void onResponse(FilePutResult filePutResult) {
        MLog.info("MusicStoreCoreImpl", "saveCachedNavreque File data save success");
    }
}
