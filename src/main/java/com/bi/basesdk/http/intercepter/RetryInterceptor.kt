/*
 * Re-sends a request while the response is not 2xx, up to retryCount extra attempts (three calls
 * in all by default), and returns the last response even if it is still unsuccessful.
 */
package com.bi.basesdk.http.intercepter

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import log.util.KLog

/**
 * Description: okHttp请求重试拦截器
 *  */
class RetryInterceptor(private val retryCount: Int = 2) : Interceptor {
    companion object

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var response: Response? = chain.proceed(request)
        var tryCount = 0
        while ((response == null || !response.isSuccessful) && tryCount < retryCount) {
            tryCount++
            KLog.info("RetryInterceptor", "intercept retry num ", tryCount)
            // Each discarded response is closed to release its connection.
            response?.close()
            response = chain.proceed(request)
        }
        return response!!
    }
}
