package app.oss

/**
 * 上传结果
 */
data class UploadResult(
    val infos: List<UploadInfo>,
    var progress: Int,
    var isFinished: Boolean = false,
    var isGetSession: Boolean = false
)
