/*
 * Success callback for reading the cached navigation data: it logs, then parses the bytes as a
 * MusicNavItem list on a YYTaskExecutor task and replaces the contents of core.navReqData.
 */
package app.music.store2;

import com.yy.mobile.file.FileResponseListener;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import app.common.callback.MusicNavItem;

import java.util.List;

/**
 * 获取导航缓存数据成功回调，在后台线程解析并替换导航数据
 */

public class GetCachedNavSuccessListener implements FileResponseListener<byte[]> {

    public final MusicStoreCoreImpl core;

    public GetCachedNavSuccessListener(MusicStoreCoreImpl core) {
        this.core = core;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(final byte[] bytes) {
        MLog.debug("MusicStoreCoreImpl", "getCachedNavData get success");
        // Parsing runs off the callback thread, so navReqData is still unchanged when onResponse
        // returns.
        YYTaskExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    List<MusicNavItem> list =
                            JsonParser.parseJsonList(new String(bytes),
                                    MusicNavItem.class);
                    // Clearing waits for a successful, non-null parse, so a failed or null parse
                    // keeps the previous navigation data.
                    if (list != null) {
                        core.navReqData.clear();
                        core.navReqData.addAll(list);
                    }
                } catch (Exception e) {
                    MLog.error("MusicStoreCoreImpl",
                            "getCachedNavData JsonParser.parseJsonList Exception e=" + e);
                }
            }
        });
    }
}
