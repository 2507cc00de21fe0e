/*
 * Base for alert events: a category, a specific error type and a free-text description, all public
 * fields left null until a subclass or caller sets them. toString prints both enums by ordinal, so
 * both must be set first, and the printed numbers follow constant order.
 */
package com.bi.basesdk.core.alertmonitor;

/**
 * 告警事件
 * 1. 协议级别
 * 2. 功能级别
 */
public abstract class AlertEvent {

    public AlertEventType alertEventType;
    public AlertEventErrorType alertEventErrorType;
    public String alertEventDesc;

    @Override
    public String toString() {
        return "mAlertEventType:" + alertEventType.ordinal()
                + ", mAlertEventErrorType:" + alertEventErrorType.ordinal() + ", mAlertEventDesc:" + alertEventDesc;
    }

    public enum AlertEventType {
        PROTOCOL, //代表协议类型
        FUNCTION, //代表功能类型
    }

    /**
     * Adding constants mid-list renumbers what toString prints; PROTOCOL_NOT_ACK prints 0 and
     * UPLOAD_VIDEO_FAIL prints 2.
     */
    public enum AlertEventErrorType {
        PROTOCOL_NOT_ACK,     //协议没有ack
        PROTOCOL_RESULT_ABNORMAL, //协议ack结果异常
        UPLOAD_VIDEO_FAIL,    //上传视频失败
        UPLOAD_LOG_FAIL,      //上传日志失败
        TRANS_CODE_FAIL, // 转码失败
        RECORD_VIDEO_FAIL, //录制视频失败
        PLAY_VIDEO_FAIL, // 播放视频失败
        EDIT_VIDEO_FAIL, // 编辑视频失败
        RECORD_AUDIO_FAIL, // 录制音频失败
        DOWNLOAD_MUSIC_FAIL, // 下载音乐失败
        TRANSCODE_VIDEO_STATISTIC, //转码视频统计
        SEND_PM_FAIL,
        SYNC_PM_FAIL,
        PM_BLOCK_SOMEONE_FAIL, // 屏蔽某人失败
        PM_UPDATE_SWITCH_FAIL, // 更新接收权限失败
        PM_QUERY_BLOCK_FAIL, // 查询屏蔽列表失败
        PM_QUERY_MASTER_BLOCK_FAIL, // 查询用户的所有下属屏蔽列表失败
    }
}
