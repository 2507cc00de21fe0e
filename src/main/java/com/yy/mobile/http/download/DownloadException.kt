/*
 * An exception that carries a numeric download error code; its constructor is private, so
 * instances come only from the companion factories. transformException maps any throwable to a
 * code, checking network availability before looking at the throwable's type. needRetry then sorts
 * codes into ones worth retrying and ones that are final, so callers can branch on the result
 * without inspecting the cause.
 */
package com.yy.mobile.http.download

import java.io.IOException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import org.apache.http.conn.ConnectTimeoutException
import com.yy.mobile.util.NetworkUtils
import com.dralavo.commonutil.system.RuntimeContext

class DownloadException private constructor(
    val code: Int,
    override val message: String,
    override val cause: Throwable? = null
) : Exception(message, cause) {

    companion object {
        const val DOWNLOAD_CODE_SUCCESS = 0

        const val DOWNLOAD_CODE_ERROR_SOCKET_EXCEPTION = 1
        const val DOWNLOAD_CODE_ERROR_CONNECT_TIMEOUT = 2
        const val DOWNLOAD_CODE_ERROR_SOCKET_TIMEOUT = 3
        const val DOWNLOAD_CODE_ERROR_SSL_EXCEPTION = 4
        const val DOWNLOAD_CODE_ERROR_IO_EXCEPTION = 5

        const val DOWNLOAD_CODE_ERROR_CANCELED = 6
        const val DOWNLOAD_CODE_ERROR_CANCELED_INSIDE = 7
        const val DOWNLOAD_CODE_ERROR_UNKNOWN_HOST = 8

        const val DOWNLOAD_CODE_ERROR_OTHER_EXCEPTION = 9
        const val DOWNLOAD_CODE_ERROR_RESPONSE_SIZE_INVALID_EXCEPTION = 10
        const val DOWNLOAD_CODE_ERROR_MD5_VERIFY = 11
        const val DOWNLOAD_CODE_ERROR_UNZIP = 12
        const val DOWNLOAD_CODE_ERROR_ACCESS_STORAGE = 13
        const val DOWNLOAD_CODE_ERROR_ACCESS_DATABASE = 14
        const val DOWNLOAD_CODE_ERROR_NO_NETWORK = 15
        const val DOWNLOAD_CODE_ERROR_RESPONSE_EXCEPTION = 16

        fun cancelException() = DownloadException(DOWNLOAD_CODE_ERROR_CANCELED, "Canceled")

        fun cancelInsideException() =
            DownloadException(DOWNLOAD_CODE_ERROR_CANCELED_INSIDE, "Canceled Inside")

        /**
         * The HTTP status goes only into the message, for example 404 gives "Http Code Invalid,
         * Code: 404"; the code is always 16, which needRetry treats as retryable.
         */
        fun httpCodeException(httpCode: Int) =
            DownloadException(
                DOWNLOAD_CODE_ERROR_RESPONSE_EXCEPTION,
                "Http Code Invalid, Code: $httpCode"
            )

        fun responseSizeInvalid(msg: String) =
            DownloadException(DOWNLOAD_CODE_ERROR_RESPONSE_SIZE_INVALID_EXCEPTION, msg)

        fun storageException() =
            DownloadException(DOWNLOAD_CODE_ERROR_ACCESS_STORAGE, "Access Storage Exception")

        fun transformException(tr: Throwable): DownloadException {
            // Because this check runs first, any throwable becomes code 15 while the device is
            // offline, even an existing DownloadException such as a cancel (code 6), which would
            // then be retried.
            if (!NetworkUtils.isNetworkAvailable(RuntimeContext.getAppContext())) {
                return DownloadException(
                    DOWNLOAD_CODE_ERROR_NO_NETWORK,
                    "No Network"
                )
            }
            // The IO subclasses must come before IOException; if IOException came first, timeouts,
            // socket, SSL and unknown-host errors would all map to code 5.
            return when (tr) {
                is DownloadException -> tr
                is ConnectTimeoutException -> DownloadException(
                    DOWNLOAD_CODE_ERROR_CONNECT_TIMEOUT,
                    "Connect TimeOut!Msg:${tr.message}",
                    tr
                )
                is SocketTimeoutException -> DownloadException(
                    DOWNLOAD_CODE_ERROR_SOCKET_TIMEOUT,
                    "Socket TimeOut! Msg:${tr.message}",
                    tr
                )
                is SocketException -> DownloadException(
                    DOWNLOAD_CODE_ERROR_SOCKET_EXCEPTION,
                    "Socket Exception! Msg:${tr.message}",
                    tr
                )
                is SSLException -> DownloadException(
                    DOWNLOAD_CODE_ERROR_SSL_EXCEPTION,
                    "SSL Exception! Msg:${tr.message}",
                    tr
                )
                is UnknownHostException -> DownloadException(
                    DOWNLOAD_CODE_ERROR_UNKNOWN_HOST,
                    "Unknown Host! Msg: ${tr.message}",
                    tr
                )
                is IOException -> DownloadException(
                    DOWNLOAD_CODE_ERROR_IO_EXCEPTION,
                    "IOException! Msg:${tr.message}",
                    tr
                )
                else -> DownloadException(
                    DOWNLOAD_CODE_ERROR_OTHER_EXCEPTION,
                    "Other Exception! Msg:${tr.message}",
                    tr
                )
            }
        }
    }

    /**
     * Returns true for transport failures (1–5, 8), network loss (15) and bad responses (10, 16).
     * Codes 0, 6, 7, 9 and 11–14 return false, so cancels, unclassified errors, verification,
     * unzip, storage and database failures are not retried.
     */
    fun needRetry(): Boolean {
        return when (code) {
            DOWNLOAD_CODE_ERROR_SOCKET_EXCEPTION, DOWNLOAD_CODE_ERROR_CONNECT_TIMEOUT,
            DOWNLOAD_CODE_ERROR_SOCKET_TIMEOUT,
            DOWNLOAD_CODE_ERROR_SSL_EXCEPTION, DOWNLOAD_CODE_ERROR_IO_EXCEPTION,
            DOWNLOAD_CODE_ERROR_UNKNOWN_HOST, DOWNLOAD_CODE_ERROR_RESPONSE_SIZE_INVALID_EXCEPTION,
            DOWNLOAD_CODE_ERROR_RESPONSE_EXCEPTION, DOWNLOAD_CODE_ERROR_NO_NETWORK -> true
            else -> false
        }
    }
}
