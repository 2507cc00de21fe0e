/*
 * RxJava function that maps an upload Response to its isSuccess flag, the same as SuccessChecker.
 */
package app.upload

import com.bi.basesdk.upload.Response
import io.reactivex.functions.Function

object SuccessFilter : Function<Response, Boolean> {
    fun check(it: Response):Boolean{
        return it.isSuccess
    }
    override fun apply(t: Response): Boolean {
        return check(t)
    }
}
