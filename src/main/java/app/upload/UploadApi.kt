/*
 * Retrofit GET endpoints for the upload service: one attaches typed data, and two fetch OSS upload
 * tokens, either for a user or anonymously.
 */
package app.upload

import com.bi.baseapi.music.service.HttpResult
import com.bi.basesdk.oss.OssTokenBean
import com.bi.basesdk.upload.Response
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface UploadApi {


    /**
     * Both arguments are sent as query parameters; type selects what dataInfo holds, for example 3
     * for the music metadata sent by MusicUploadService.
     */
    @GET("biugo-video/upload/oss/uploadAttachment")
    fun uploadAttachment(@Query("type") type:Int, @Query("dataInfo") data:String): Observable<Response>

    /**
     * OSS credentials and one target per file, for a logged-in user.
     */
    @GET("biugo-video/upload/oss/getUploadToken")
    fun getUploadTokenBean(@Query("uid") uid: Long, @Query("webToken") webToken: String?, @Query("size") size: Int): Observable<HttpResult<OssTokenBean>>

    @GET("biugo-video/upload/oss/getUploadTokenAnonymous")
    fun getUploadTokenAnonymous(@Query("size") size: Int): Observable<HttpResult<OssTokenBean>>

}
