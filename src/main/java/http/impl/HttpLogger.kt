/*
 * Forwards each OkHttp logging message to KLog at debug level, tagged HttpLog.
 */
package http.impl

import log.util.KLog

import okhttp3.logging.HttpLoggingInterceptor

internal object HttpLogger : HttpLoggingInterceptor.Logger {
    override fun log(message: String) {
        KLog.debug("HttpLog", " $message")
    }
}
