/*
 * Defines the exception raised for upload failures, carrying a numeric error code and a MIME type;
 * its negative code constants are grouped in hundreds by where the error arose.
 */
package com.bi.basesdk.oss

/**
 * With no arguments, code is CODE_UNKNOWN (-100), and message is handed straight to Exception.
 */
class UploadException(
    val code: Int = CODE_UNKNOWN,
    val mimeType: String = "unknown",
    message: String? = "upload exception"
) : Exception(message) {

    companion object {

        //exception code

        const val CODE_UNKNOWN = -100

        const val CODE_OSS_UNKNOWN = -200

        const val CODE_FETCH_TOKEN = -300

        //file permission error
        const val CODE_FILE_PERMISSION = -401

        //client error
        const val CODE_CLIENT_ERROR = -400

        const val CODE_CLIENT_TIMEOUT = -402
        //server error

        const val CODE_SERVER_ERROR = -500

        const val CODE_MD5_ERROR = -501

        //未被识别的GCS Exception Code
        const val CODE_GCS_ERROR = -600

    }
}
