package app.upload

import com.bi.basesdk.upload.Response
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface UploadApi {


    /**
     * The payload travels as GET query parameters, not as a body.
     */
    @GET("biugo-video/upload/oss/uploadAttachment")
    fun uploadAttachment(@Query("type") type:Int, @Query("dataInfo") data:String): Observable<Response>

}
