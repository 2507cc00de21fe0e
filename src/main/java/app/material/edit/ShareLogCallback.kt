/*
 * Handles the share-log report result by printing any error's stack trace and ignoring the
 * response.
 */
package app.material.edit

import com.ai.fly.base.bean.RestResponse
import e.o.a.viewmodel.CallResult
import e.o.a.viewmodel.CallResultCallback as ResultCallback

object ShareLogCallback : ResultCallback<RestResponse<Void>> {
    override fun onResult(result: CallResult<RestResponse<Void>>) {
        result.error?.printStackTrace()
    }
}
