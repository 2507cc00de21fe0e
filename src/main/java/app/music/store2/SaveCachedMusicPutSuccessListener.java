/*
 * Success callback for writing the cached music list; it formats the FilePutResult into an info
 * log line and takes no further action on the core.
 */
package app.music.store2;

import com.yy.mobile.file.FileResponseListener;
import com.yy.mobile.file.data.FilePutResult;
import com.yy.mobile.util.log.MLog;

/**
 * 音乐缓存保存结果回调
 */

public class SaveCachedMusicPutSuccessListener implements FileResponseListener<FilePutResult> {

    public final MusicStoreCoreImpl core;

    public SaveCachedMusicPutSuccessListener(MusicStoreCoreImpl core) {
        this.core = core;
    }

    @Override
    public void onResponse(FilePutResult filePutResult) {
        MLog.info("MusicStoreCoreImpl", "saveCachedMusic File data put %s", filePutResult);
    }
}
