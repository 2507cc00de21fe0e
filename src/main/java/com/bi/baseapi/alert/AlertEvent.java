/*
 * Describes an alert as a category (protocol or function), a specific error kind and free text.
 * Concrete alerts extend the abstract class and set the three public fields directly.
 */
package com.bi.baseapi.alert;

public abstract class AlertEvent {

    public enum AlertEventType {
        PROTOCOL,
        FUNCTION
    }

    public enum AlertEventErrorType {
        PROTOCOL_NOT_ACK,     //协议未ACK
        PROTOCOL_RESULT_ABNORMAL,  //协议返回报错

        UPLOAD_VIDEO_FAIL,    //上传视频失败
        UPLOAD_LOG_FAIL,       //上传日志失败
        TRANS_CODE_FAIL,       //视频合成失败
        RECORD_VIDEO_FAIL,     //视频录制失败
        PLAY_VIDEO_FAIL,       //播放视频失败
        EDIT_VIDEO_FAIL,       //视频编辑失败
        RECORD_AUDIO_FAIL,      //音频录制失败
        DOWNLOAD_MUSIC_FAIL,  //下载音乐失败
        TRANSCODE_VIDEO_STATISTIC, //视频合成统计
        SEND_PM_FAIL,  //私信发送失败
        SYNC_PM_FAIL,  //私信同步失败
        PM_BLOCK_SOMEONE_FAIL,  //私信屏蔽失败
        PM_UPDATE_SWITCH_FAIL, //开关私信失败
        PM_QUERY_BLOCK_FAIL,  //查询是否被屏蔽失败
        PM_QUERY_MASTER_BLOCK_FAIL, //查询是否被屏蔽失败
    }

    public AlertEventType mAlertEventType;

    public AlertEventErrorType mAlertEventErrorType;

    public String mAlertEventDesc;

    @Override
    public String toString() {
        // Both enums are printed by ordinal, not by name, so reordering either enum changes the
        // logged numbers. Both enum fields must be non-null here, or ordinal() throws.
        return "mAlertEventType:" + mAlertEventType.ordinal() + ", mAlertEventErrorType:" + mAlertEventErrorType.ordinal() + ", mAlertEventDesc:" + mAlertEventDesc;
    }

}
