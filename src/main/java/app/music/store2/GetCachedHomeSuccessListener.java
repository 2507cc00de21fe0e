/*
 * Success callback for reading the cached home data: it logs, then parses the bytes as a
 * MusicStoreInfoData list on a YYTaskExecutor task and replaces the contents of core.homeReqData.
 */
package app.music.store2;

import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.yy.mobile.file.FileResponseListener;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.util.List;

/**
 * 获取主页缓存数据成功回调，在后台线程解析并替换主页数据
 */

public class GetCachedHomeSuccessListener implements FileResponseListener<byte[]> {

    public final MusicStoreCoreImpl core;

    public GetCachedHomeSuccessListener(MusicStoreCoreImpl core) {
        this.core = core;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(final byte[] bytes) {
        MLog.debug("MusicStoreCoreImpl", "getCachedHomeDataReq get success");
        // Parsing runs off the callback thread, so onResponse returns before homeReqData changes
        // and callers cannot assume the data is ready at that point.
        YYTaskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    List<MusicStoreInfoData> list =
                            JsonParser.parseJsonList(new String(bytes),
                                    MusicStoreInfoData.class);
                    // Clearing happens only after a successful, non-null parse, so a parse
                    // exception or null result keeps the previous home data.
                    if (list != null) {
                        core.homeReqData.clear();
                        core.homeReqData.addAll(list);
                    }
                } catch (Exception e) {
                    MLog.error("MusicStoreCoreImpl",
                            "getCachedHomeDataReq JsonParser.parseJsonList Exception e=" + e);
                }
            }
        });
    }
}
