/*
 * Success callback for reading the cached music list: on a YYTaskExecutor task it parses the bytes
 * as MusicStoreInfoData and appends to core.mcacheMusicelsist only entries whose musicPath exists
 * on disk.
 */
package app.music.store2;

import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.yy.mobile.file.FileResponseListener;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.util.List;

/**
 * 获取音乐缓存成功回调，只保留本地文件仍存在的音乐
 */

public class GetCachedMusicSuccessListener implements FileResponseListener<byte[]> {

    public final MusicStoreCoreImpl core;

    public GetCachedMusicSuccessListener(MusicStoreCoreImpl core) {
        this.core = core;
    }

    @Override
    public void onResponse(final byte[] bytes) {
        // The whole cached body is decoded and logged at debug level on the callback thread before
        // parsing starts.
        MLog.debug("MusicStoreCoreImpl", "getCachedMusic get %s", new String(bytes));
        YYTaskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    List<MusicStoreInfoData> list =
                            JsonParser.parseJsonList(new String(bytes),
                                    MusicStoreInfoData.class);
                    // Entries are appended without clearing first, so loading the cache twice adds
                    // matching entries again; an exception mid-loop is logged and ends the loop,
                    // keeping entries already added.
                    for (MusicStoreInfoData info : list) {
                        if (FileUtil.isFileExist(info.musicPath)) {
                            core.mcacheMusicelsist.add(info);
                        }
                    }
                } catch (Exception e) {
                    MLog.error("MusicStoreCoreImpl",
                            "getCachedMusic JsonParser.parseJsonList Exception e=" + e);
                }
            }
        });
    }
}
