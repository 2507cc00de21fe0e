/*
 * Names the kinds of upload in a nested enum, LOG and FIFE.
 */
package com.bi.baseapi.upload;

public interface IUploadInfo {

    enum UploadType {

        // 日志类型
        LOG,
        FIFE
    }
}
