/*
 * Uploads music file metadata as a JSON string through the attachment endpoint, and maps each
 * server Response to its isSuccess flag via SuccessChecker.
 */
package app.upload

import app.metrics.DefaultHttpApi
import com.bi.baseapi.music.service.MusicFileMeta
import io.reactivex.Observable

object MusicUploadService: DefaultHttpApi<UploadApi>(false) {
    // type 3：音乐文件信息
    fun uploadMusicMeta(data:MusicFileMeta): Observable<Boolean>{
        return apiService.uploadAttachment(3,data.jsonString())
            .map(SuccessChecker)
    } 


    override fun getApiClass(): Class<UploadApi> = UploadApi::class.java

}
