/*
 * Checks the anonymous token response: data passes only when code is 0, data is present and its
 * fileObjs count equals expectedSize; otherwise UploadException -300 is thrown, e.g. when 3 files
 * are expected but 2 arrive.
 */
package app.oss

import com.bi.baseapi.music.service.HttpResult
import com.bi.basesdk.oss.OssTokenBean
import com.bi.basesdk.oss.UploadException
import io.reactivex.functions.Function

/**
 * 匿名用户获取token
 */
class AnonymousTokenMapper(private val expectedSize: Int) : Function<HttpResult<OssTokenBean>, OssTokenBean> {
    override fun apply(it: HttpResult<OssTokenBean>): OssTokenBean {
        if (it.code == 0 && it.data != null && it.data.fileObjs.size == expectedSize) {
            return it.data
        } else {
            throw UploadException(
                -300,
                message = "anonymity error code:${it.code} msg:${it.message} size:${it.data?.fileObjs?.size}"
            )
        }
    }
}
