package com.bi.baseapi.music.service;

public interface IMusicStoreClient {

    /**
     * The interface declares no methods; it only groups these shared state enums.
     */
    enum DownLoadState {
        NORMAL,//未开始下载
        DOWNLOADING,//下载中
        STOP, //暂停下载
        FINISH, //下载完成
        ERROR, // 错误状态
    }

    enum PlayState {
        NORMAL,//未开始播放
        PLAY,//播放中
        STOP,//停止
    }

    enum PrepareState {
        NORMAL,//初始状态
        Preparing,
        Prepared
    }
}
