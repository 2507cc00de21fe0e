/*
 * Carries everything one upload needs: the inherited UploadInfoData fields for path, host, zone
 * and chunk address, plus a log time range, session id, feedback text, contact, image path, app id
 * and upload statistics. Each of the four constructors fills a different subset, and every field a
 * constructor skips keeps its declared default: an empty string, false or zero, except
 * uploadCurrentTime, which stays null. When a path is given, the file name is taken from it and
 * copied into the inherited mUploadName only if it is not blank. toString reports only part of the
 * state.
 */
package com.bi.baseapi.upload;

import com.yy.mobile.util.BasicFileUtils;
import com.yy.mobile.util.valid.BlankUtil;

import app.upload.info.UploadInfoData;

import java.io.Serializable;

public class UploadRequestInfo extends UploadInfoData implements Serializable {

    /**
     * upload id
     */
    public String mUploadId = "";

    /**
     * 上传类型
     */
    public String mStrUploadType = "";

    /**
     * session id
     */
    public String mUploadSessionid = "";

    /**
     * 开始时间
     */
    public String mUploadStartTime = "";

    /**
     * 结束时间
     */
    public String mUploadEndTime = "";

    /**
     * file name
     */
    public String mUploadFileName = "";

    /**
     * 是否是意见反馈
     */
    public boolean mIsFeedBack = false;

    /**
     * 反馈的信息message
     */
    public String mFeedbackMsg = "";

    /**
     * 联系信息
     */
    public String mContactInfo = "";

    /**
     * 图片地址
     */
    public String mImagePath = "";

    /**
     * App Id
     */
    public String mAppId = "";

    /**
     * cost for upload file
     */
    public long uploadCost;

    /**
     * upload times
     */
    public long uploadTimes;

    /**
     * compress time
     */
    public long compressTime;

    /**
     * file size
     */
    public long filesize;

    /**
     * upload time
     */
    public String uploadCurrentTime;

    /**
     * Full form for a file upload: id goes into mUploadId and userid into mUploadSessionid, while
     * mStrUploadType is set by none of the constructors.
     */
    public UploadRequestInfo(String uploadFilePath, String id, String host, String zone, String uploadChunkIp, String userid, String startTime,
                             String endTime, boolean isFeedBack, String feedbackMsg, String contactInfo, String appId, long uploadCost,
                             long uploadTimes, long compressTime, long filesize, String uploadCurrentTime) {

        mUploadPath = uploadFilePath;
        mUploadId = id;
        mUploadSessionid = userid;
        mUploadStartTime = startTime;
        mUploadEndTime = endTime;
        mUploadZone = zone;
        mUploadHost = host;
        mUploadChunkIp = uploadChunkIp;
        // Runs after mUploadPath is assigned because the name is derived from that field rather
        // than from the parameter.
        mUploadFileName = BasicFileUtils.getFileName(mUploadPath);
        // A blank derived name leaves mUploadName untouched instead of clearing it.
        if (!BlankUtil.isBlank(mUploadFileName)) {
            mUploadName = mUploadFileName;
        }
        mIsFeedBack = isFeedBack;
        mFeedbackMsg = feedbackMsg;
        mContactInfo = contactInfo;
        mAppId = appId;

        this.uploadCost = uploadCost;
        this.uploadTimes = uploadTimes;
        this.compressTime = compressTime;
        this.filesize = filesize;
        this.uploadCurrentTime = uploadCurrentTime;
    }

    /**
     * Shorter file form that sets only path, session and time range, so id, host, zone, feedback
     * data and statistics keep their defaults.
     */
    public UploadRequestInfo(String uploadFilePath, String userid, String startTime, String endTime) {

        mUploadPath = uploadFilePath;
        mUploadSessionid = userid;
        mUploadStartTime = startTime;
        mUploadEndTime = endTime;
        mUploadFileName = BasicFileUtils.getFileName(mUploadPath);

        if (!BlankUtil.isBlank(mUploadFileName)) {
            mUploadName = mUploadFileName;
        }
    }

    /**
     * 上传日志
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param userid    session id
     */
    public UploadRequestInfo(String startTime, String endTime, String userid) {
        // Log form with no path, so mUploadFileName stays empty and mUploadName is not touched.
        mUploadStartTime = startTime;
        mUploadEndTime = endTime;
        mUploadSessionid = userid;
    }

    /**
     * 反馈信息
     *
     * @param startTime   开始时间
     * @param endTime     结束时间
     * @param isFeedBack  是否是反馈意见
     * @param feedbackMsg 反馈内容
     * @param appId       App Id
     */
    public UploadRequestInfo(String startTime, String endTime, boolean isFeedBack, String feedbackMsg, String appId, String currentTime, String contactInfo, String imagePath) {

        // Feedback form: no path or session id is set, mIsFeedBack takes the caller's value rather
        // than being forced true, and currentTime fills uploadCurrentTime.
        mUploadStartTime = startTime;
        mUploadEndTime = endTime;
        mIsFeedBack = isFeedBack;
        mFeedbackMsg = feedbackMsg;
        mContactInfo = contactInfo;
        mImagePath = imagePath;
        mAppId = appId;
        uploadCurrentTime = currentTime;
    }

    /**
     * Leaves out mContactInfo, mImagePath, compressTime, filesize, uploadCurrentTime and every
     * inherited field such as the path.
     */
    @Override
    public String toString() {
        return "UploadRequestInfo" +
                "{" +
                "mUploadId='" + mUploadId + '\'' +
                ", mStrUploadType='" + mStrUploadType + '\'' +
                ", mUploadSessionid='" + mUploadSessionid + '\'' +
                ", mUploadStartTime='" + mUploadStartTime + '\'' +
                ", mUploadEndTime='" + mUploadEndTime + '\'' +
                ", mUploadFileName='" + mUploadFileName + '\'' +
                ", mIsFeedBack=" + mIsFeedBack +
                ", mFeedbackMsg='" + mFeedbackMsg + '\'' +
                ", mAppId='" + mAppId + '\'' +
                ", uploadCost=" + uploadCost +
                ", uploadTimes=" + uploadTimes +
                "} ";
    }
}
