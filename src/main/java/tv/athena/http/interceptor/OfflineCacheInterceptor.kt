/*
 * Adds a max-stale directive to every outgoing request, so a cached response up to maxStaleSeconds
 * past expiry may be used; the response is returned unchanged.
 */
package tv.athena.http.interceptor

import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response
import java.util.concurrent.TimeUnit

class OfflineCacheInterceptor  : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        // With the default 0, max-stale=0 allows no use past expiry.
        val cacheControl = CacheControl.Builder().maxStale(maxStaleSeconds.toInt(), TimeUnit.SECONDS).build()
        request = request.newBuilder().cacheControl(cacheControl).build()
        val originalResponse = chain.proceed(request)
        return originalResponse
    }

    /**
     * 设置离线时候缓存数据的超时时间
     * 以秒为单位
     */
    var maxStaleSeconds: Long = 0 // 离线时候的缓存的过期时间
}
