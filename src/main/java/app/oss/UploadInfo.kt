/*
 * One file's mutable upload state, filled in by the progress and completion callbacks.
 */
package app.oss

import java.io.File

/**
 * 上传文件的信息
 */
data class UploadInfo(
    val localFile: File,
    // 上传成功的地址
    val uploadedUrl: String,
    val uploadedName: String,
    var uploadedSize: Long,
    var ossReqId: String = "", // 请求id
    var startTime: Long = 0L,
    var endTime: Long = 0L,
    var sessionUri: String = ""
) {
    /**
     * A one-way flag declared outside the data-class equals, hashCode and copy; only markFinished
     * sets it.
     */
    var finished = false
        private set

    fun markFinished() {
        finished = true
    }
}
