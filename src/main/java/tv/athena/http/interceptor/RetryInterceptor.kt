/*
 * Re-sends a failing request until a response succeeds, the attempt limit is reached or the
 * network is reported disconnected.
 */
package tv.athena.http.interceptor

import android.util.Log
import http.impl.HttpManager
import app.util3.AppContext
import app.util3.NetworkUtils2
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 类描述:
 * 用于网络请求失败的时候进行多次重试
 */
class RetryInterceptor: Interceptor{

    var maxRetryCount:Int = 0

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // retryCount counts the first attempt, so maxRetryCount 3 allows two resends and the
        // default 0 allows none.
        var retryCount = 1
        var response = chain.proceed(request)
        Log.d(HttpManager.logTag,"RetryInterceptor = $retryCount response = $response")

        // If AppContext has no context, no retry happens and the first response is returned.
        AppContext.context?.let {
            while (NetworkUtils2.isNetworkConnected(it)
                && !response.isSuccessful && retryCount < maxRetryCount) {
                retryCount++
                Log.d(HttpManager.logTag,"RetryInterceptor = $retryCount response = $response")
                // Each discarded response is closed before the next proceed call.
                response.close()
                response = chain.proceed(request)
            }
        }
        return response
    }

}
