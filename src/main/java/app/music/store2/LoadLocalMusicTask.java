/*
 * Runnable that builds the local music list from the Android media store and posts it as a
 * MusicListEvent. Unless forceRefresh is set, a non-empty core.localMusicList is reposted without
 * a query. Otherwise each row is filtered, grouped under core.toSortLetter of its title in a
 * TreeMap, flattened in key order, stored in core.localMusicList and posted.
 */
package app.music.store2;

import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;

import com.bi.baseapi.music.service.MusicStoreInfoData;
import com.yy.mobile.util.log.MLog;

import app.handler.EventBus;
import app.music.store.event.MusicListEvent;
import app.music.util.StorePathUtils;
import app.common.BiStoragePaths;
import app.util3.AppContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 扫描媒体库中的本地音乐，按名称首字母分组排序后发送音乐列表事件
 */
public class LoadLocalMusicTask implements Runnable {
    public final boolean forceRefresh;
    /**
     * Bounds in milliseconds, the unit of the media store duration column; a row is kept when its
     * duration lies within abs(minDuration + 200) and abs(maxDuration + 200), inclusive.
     */
    public final long minDuration;
    public final long maxDuration;
    public final MusicStoreCoreImpl core;

    public LoadLocalMusicTask(MusicStoreCoreImpl core, boolean forceRefresh, long minDuration, long maxDuration) {
        this.forceRefresh = forceRefresh;
        this.minDuration = minDuration;
        this.maxDuration = maxDuration;
        this.core = core;
    }

    @Override
    public void run() {
        if (forceRefresh || core.localMusicList.size() == 0) {
            Cursor cursor = AppContext.getContext().getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "title asc");
            // A null cursor ends the task silently: nothing is stored and no event is posted.
            if (cursor != null) {
                String deviceModelName = android.os.Build.MODEL;
                // TreeMap orders the groups by their Character key, so the final list follows
                // sort-letter order; the title asc query fixes the order inside each group.
                Map<Character, Set<MusicStoreInfoData>> infos = new TreeMap<>();
                try {
                while (cursor.moveToNext()) {
                    MusicStoreInfoData info = new MusicStoreInfoData();
                    long id = cursor.getLong(cursor.getColumnIndex("_id"));
                    String name = cursor.getString(cursor.getColumnIndex("title"));
                    String singer = cursor.getString(cursor.getColumnIndex("artist"));
                    String musicPath = cursor.getString(cursor.getColumnIndex("_data"));
                    long musicDuration = cursor.getLong(cursor.getColumnIndex("duration"));
                    int albumId = cursor.getInt(cursor.getColumnIndex("album_id"));
                    String imgUrl = core.getAlbumArtPath(albumId);

                    // Both bounds shift up by 200: with minDuration 30000 and maxDuration 300000,
                    // a 30100 track is dropped while a 300100 track is kept.
                    if (musicPath.contains(StorePathUtils.getMusicStoreDir())
                            || Math.abs(minDuration + 200) > musicDuration || Math.abs(maxDuration + 200) < musicDuration) {
                        //商店下载目录的全部排除
                        MLog.info("MusicStoreCoreImpl", "filter musicPath[" + musicPath + "] musicDuration [" + musicDuration + "]");
                        continue;
                    }
                    int isMusic = cursor.getInt(cursor.getColumnIndex("is_music"));
                    info.id = id;
                    info.name = name;
                    info.singer = singer;
                    info.musicPath = musicPath;
                    info.imgUrl = "file://" + imgUrl;
                    info.isLocalMusic = 1;
                    info.musicDuration = (int) musicDuration;
                    // A row not flagged as music is still accepted when the device model equals
                    // one hard-coded model string.
                    if (isMusic != 0 || "M5 Note".equals(deviceModelName)) {
                        // Both checks must pass, so media store rows whose file is gone, or that
                        // fail isAudioFile, are dropped here.
                        if (BiStoragePaths.fileExists(musicPath) && MusicStoreCoreImpl.isAudioFile(musicPath)) {
                            Character nameIndex = core.toSortLetter(info.name);
                            // Each letter gets its own LinkedHashSet, which keeps cursor order and
                            // holds entries equal under MusicStoreInfoData's equals only once.
                            if (infos.get(nameIndex) != null) {
                                infos.get(nameIndex).add(info);
                            } else {
                                Set<MusicStoreInfoData> data = new LinkedHashSet<>();
                                data.add(info);
                                infos.put(nameIndex, data);
                            }
                        }
                    }
                }
                } finally {
                    cursor.close();
                }
                List<MusicStoreInfoData> localMusics = new ArrayList<>();
                Iterator<Set<MusicStoreInfoData>> iterator = infos.values().iterator();
                while (iterator.hasNext()) {
                    for (MusicStoreInfoData info : iterator.next()) {
                        localMusics.add(info);
                    }
                }
                // The field is replaced with a new list rather than modified, and the event
                // carries that same list reference.
                core.localMusicList = localMusics;
                EventBus.INSTANCE.post(new MusicListEvent(core.localMusicList));
            }
        } else {
            EventBus.INSTANCE.post(new MusicListEvent(core.localMusicList));
        }
    }
}
