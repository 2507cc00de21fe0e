/*
 * Function-level alert event that inherits all its fields from AlertEvent and only adds
 * UgcFunction, which names features such as video recording, playback, private messages, video
 * upload, editing and log upload.
 */
package com.bi.basesdk.core.alertmonitor;

/**
 * 功能级别的告警事件
 */
public class FuncAlertEvent extends AlertEvent {
    public enum UgcFunction {
        /**
         * 录制视频
         */
        RECORD_VIDEO,
        /**
         * 播放视频
         */
        PLAY_VIDEO,
        /**
         * 私信
         */
        PRIVATE_MSG,
        /**
         * 视频上传
         */
        UPLOAD_VIDEO,
        /**
         * 视频编辑
         */
        EDIT_VIDEO,
        /**
         * 录制音频
         */
        RECORD_AUDIO,
        /**
         * 上传日志
         */
        UPLOAD_LOG,
    }

}
