/*
 * Declares the music library operations that other modules call: caching the music list,
 * downloading tracks and beat configs, playing, seeking and stopping playback, listing local
 * music, and paging through catalog and search results. It holds no code itself;
 * MusicStoreCoreImpl is bound to it through the matching axis binder. Most methods take or return
 * MusicStoreInfoData records.
 */
package com.bi.baseapi.music.service;

import androidx.annotation.Keep;

import app.common.callback.MusicNavItem;

import io.reactivex.Single;

import java.util.List;

//音乐库提供给外部的可操作接口
@Keep
public interface IMusicStoreCore {

    //是否使用音乐库的音乐
    boolean isUseStoreMusic();

    //设置使用本地音乐状态
    void setUseStoreMusicState(boolean useStoreMusic);

    //先读取缓存数据
    void getCachedMusic();

    //缓存音乐数据
    void saveCachedMusic();

    //重置缓存数据
    void resetCachedMusicState();

    void startDownloadMusic(MusicStoreInfoData musicStoreInfoData);

    /**
     * Overload that takes an explicit isReDownload flag; the one-argument form leaves that choice
     * to the implementation.
     */
    void startDownloadMusic(MusicStoreInfoData musicStoreInfoData, boolean isReDownload);

    void stopMusic();

    int getDuration(String path);

    //设置播放音量
    void setVolume(float left, float right);

    void playMusic(boolean isPlay);

    void playMusic(String path, boolean isPlay);

    void stopMuicByPath(String path);

    void seekMusic(int mCurPos);

    //获取本地音乐列表
    List<MusicStoreInfoData> getLocalMusicList(long size, long duration);

    //获取本地音乐列表
    List<MusicStoreInfoData> getLocalMusicList(long size, long duration, boolean useRus);

    void setMusicStoreSearchKey(String key);

    MusicStoreInfoData getLocalMusicInfo(long mid);

    MusicStoreInfoData getDownloadedMusicInfo(long mid);

    MusicStoreInfoData getUploadedMusicInfo(long mid);

    /**
     * Unlike the other info lookups, which take a long id, this one keys by a String id.
     */
    MusicStoreInfoData getCacheMusicInfo(String mid);

    void setNeedRealClip(boolean needRealClip);

    boolean isNeedRealClip();

    /**
     * 更新本地音乐播放状态
     *
     * @param musicStoreInfoData 音乐信息数据
     */
    void updateLocalMusicInfoPlayState(MusicStoreInfoData musicStoreInfoData);

    /**
     * 下载节拍配置
     */
    Single<Boolean> startDownloadBeatConfig(MusicStoreInfoData musicStoreInfoData);

    int getCurDuration();

    boolean musicIsCacheCompleted(MusicStoreInfoData musicStoreInfoData);

    String getMusicStoreSearchKey();

    void checkBeatConfig(MusicStoreInfoData musicStoreInfoData);

    void updateMusicInfoState(MusicStoreInfoData musicStoreInfoData);

    void updateMusicInfoState(List<MusicStoreInfoData> musicStoreInfoDataList);

    /**
     * The type parameter is a boxed Long here, while IMusicStoreService.requestMusicList takes a
     * primitive long.
     */
    void requestMusicInfoDataNew(int mCurrentPage, Long type, String searchKey);

    /**
     * Returns the nav list directly, whereas IMusicStoreService.requestMusicNav returns it through
     * an Observable.
     */
    List<MusicNavItem> requestNavDataNew();

    void requestSearchMusicInfoDataNew(String searchKey);

    void requestMoreSearchMusic();

    boolean hasCacheReqData();

    List<MusicStoreInfoData> getCacheMusicList();

    List<MusicNavItem> getCacheNavReqData();

    List<MusicStoreInfoData> getCacheHomeMusicReqData();

    /**
     * 保存临时搜索缓存数据
     */
    void savaCacheMusicAndNavReqData();

    /**
     * 缓存音乐页签流程管控状态
     */
    void updateCacheMusicInfoState(MusicStoreInfoData musicStoreInfoData);

    /**
     * 缓存音乐播放管控状态
     */
    void updateCacheMusicInfoPlayState(MusicStoreInfoData musicStoreInfoData);

    /**
     * 缓存上传音乐
     */
    void updateCacheUploadedMusic(MusicStoreInfoData musicStoreInfoData);

    /**
     * 添加缓存音乐
     */
    void addCachedMusic(MusicStoreInfoData musicStoreInfoData);

    /**
     * 设置原声音乐数据
     */
    void addUserTalkSongMusicToList(List<MusicStoreInfoData> musicList);

    /**
     * 释放播放状态
     */
    void releasePlayState();

    void restorePlayMusic(boolean isInit);

    void setEnableAutoPlayAfterDownloaded(boolean autoPlayAfterDownloaded);

}
