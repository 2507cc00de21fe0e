/*
 * Validates the logged-in token response in the Rx map step, returning data only when code is 0,
 * data is non-null and fileObjs has exactly expectedSize entries.
 */
package app.oss

import com.bi.baseapi.music.service.HttpResult
import com.bi.basesdk.oss.OssTokenBean
import com.bi.basesdk.oss.UploadException
import io.reactivex.functions.Function

/**
 * 校验返回的文件数量与请求一致
 */
class OssTokenMapper(private val expectedSize: Int) : Function<HttpResult<OssTokenBean>, OssTokenBean> {
    override fun apply(it: HttpResult<OssTokenBean>): OssTokenBean {
        if (it.code == 0 && it.data != null && it.data.fileObjs.size == expectedSize) {
            return it.data
        } else {
            // When data is null the message shows size:null.
            throw UploadException(
                -300,
                message = "error code:${it.code} msg:${it.message} size:${it.data?.fileObjs?.size}"
            )
        }
    }
}
