/*
 * Builds the Retrofit service that fetches upload tokens, picks the logged-in or anonymous
 * endpoint, and validates the returned file count.
 */
package app.oss

import app.login2.LoginHelper as LoginUtil
import app.metrics.DefaultHttpApi
import app.metrics.MetricsRetrofitConverterFactory
import app.metrics.NullSafeConverterFactory
import com.bi.basesdk.http.intercepter.RetryInterceptor
import com.bi.basesdk.oss.OssTokenBean
import com.yy.mobile.http.OkhttpClientMgr
import io.reactivex.Observable
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import app.upload.UploadApi

class UploadTokenClient : DefaultHttpApi<UploadApi>(false) {
    override fun getApiClass(): Class<UploadApi> = UploadApi::class.java

    override fun createService(url: String) {
        // Derived from the shared OkHttp client for argument 4; the RetryInterceptor is added only
        // to this new client.
        val client: OkHttpClient =
            OkhttpClientMgr.getIns().getOkHttpClient(4).newBuilder().addInterceptor(
                RetryInterceptor()
            ).build()

        // Retrofit asks converter factories in the order they were added, so the metrics and
        // null-safe factories get the first chance and Gson, which accepts any type, comes last.
        apiService = Retrofit.Builder()
            .baseUrl(url)
            .addConverterFactory(
                MetricsRetrofitConverterFactory
            )
            .addConverterFactory(NullSafeConverterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(client)
            .build()
            .create(getApiClass())
    }

    /**
     * 请求token
     */
    fun requestUploadToken(size: Int): Observable<OssTokenBean> {
        // Logged-in users send their uid and web token; both branches fail with UploadException
        // -300 when fewer or more than size files come back.
        return if (LoginUtil.isLoggedIn()) {
            apiService.getUploadTokenBean(LoginUtil.getUid(), LoginUtil.getWebToken(), size)
                .map(OssTokenMapper(size))
        } else {
            // 匿名用户
            apiService.getUploadTokenAnonymous(size).map(AnonymousTokenMapper(size))
        }
    }
}
