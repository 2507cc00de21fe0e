/*
 * Result callback for writing the cached music list; it logs the FilePutResult through the format
 * string, giving output identical to SaveCachedMusicPutSuccessListener.
 */
package app.music.store2;

import com.yy.mobile.file.FileResponseListener;
import com.yy.mobile.file.data.FilePutResult;
import com.yy.mobile.util.log.MLog;

/**
 * 通过这个回调我们可以知道保存的结果
 */

public class SaveCachedMusicPutResultListener implements FileResponseListener<FilePutResult> {

    public final MusicStoreCoreImpl core;

    public SaveCachedMusicPutResultListener(MusicStoreCoreImpl core) {
        this.core = core;
    }

    @Override
    public void onResponse(FilePutResult filePutResult) {
        MLog.info("MusicStoreCoreImpl", "saveCachedMusic File data put %s", filePutResult);
    }
}
