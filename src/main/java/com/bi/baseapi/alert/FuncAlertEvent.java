package com.bi.baseapi.alert;

/**
 * Adds only the UgcFunction enum; all fields come from AlertEvent.
 */
public class FuncAlertEvent extends AlertEvent {

    public enum UgcFunction {
        RECORD_VIDEO, // 录制视频
        PLAY_VIDEO, // 播放视频
        PRIVATE_MSG, // 私信

        UPLOAD_VIDEO, // 上传视频
        EDIT_VIDEO, // 编辑视频
        RECORD_AUDIO, // 录制音频
        UPLOAD_LOG // 上传日志
    }

}
