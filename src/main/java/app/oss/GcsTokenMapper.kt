/*
 * Validates a GcsTokenBean response the same way: code 0, non-null data and a fileObjs count equal
 * to expectedSize, else UploadException -300.
 */
package app.oss

import com.bi.baseapi.music.service.HttpResult
import com.bi.basesdk.oss.GcsTokenBean
import com.bi.basesdk.oss.UploadException
import io.reactivex.functions.Function

/**
 * 校验返回的文件数量与请求一致
 */
class GcsTokenMapper : Function<HttpResult<GcsTokenBean>, GcsTokenBean> {
    /**
     * Must be set before apply runs; at the default 0 only an empty fileObjs list passes.
     */
    var expectedSize = 0
    override fun apply(it: HttpResult<GcsTokenBean>): GcsTokenBean {
        if (it.code == 0 && it.data != null && it.data.fileObjs.size == expectedSize) {
            return it.data
        } else {
            throw UploadException(
                -300,
                message = "error code:${it.code} msg:${it.message} size:${it.data?.fileObjs?.size}"
            )
        }
    }


}
