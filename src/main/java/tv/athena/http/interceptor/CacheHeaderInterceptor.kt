package tv.athena.http.interceptor

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 缓存处理
 */
class CacheHeaderInterceptor: Interceptor {

    /**
     * With the default 0 the header becomes max-age=0, so the response is stale at once.
     */
    var maxAgeSeconds: Long = 0

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalResponse = chain.proceed(chain.request())
        return originalResponse.newBuilder()
                .removeHeader("Pragma")
                .removeHeader("Cache-Control")
                .header(
                        "Cache-Control", "public, max-age=$maxAgeSeconds"
                )
                .build()
    }
}
