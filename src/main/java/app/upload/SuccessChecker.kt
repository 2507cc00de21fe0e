/*
 * Maps an upload Response to its isSuccess flag, so it can be passed directly as an RxJava map
 * function.
 */
package app.upload

import com.bi.basesdk.upload.Response
import io.reactivex.functions.Function

/**
 * 上传 响应状态检测
 */
object SuccessChecker : Function<Response, Boolean> {

    fun check(response: Response):Boolean{
        val isSuccess = response.isSuccess
        return isSuccess

    }

    override fun apply(t: Response): Boolean{
        return check(t)
    }
}
