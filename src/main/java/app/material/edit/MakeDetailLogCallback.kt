/*
 * Handles the make-detail report result by printing any error and then logging the response under
 * the owning view model's tag.
 */
package app.material.edit

import com.ai.fly.base.bean.RestResponse
import app.preview.VELog
import e.o.a.viewmodel.CallResult
import e.o.a.viewmodel.CallResultCallback as ResultCallback

class MakeDetailLogCallback(private val owner: MaterialLocalEditViewModel) :
    ResultCallback<RestResponse<Void>> {
    override fun onResult(result: CallResult<RestResponse<Void>>) {
        result.error?.printStackTrace()
        // The log line is built even when data is null, which gives the text
        // "reportMaterialMakeDetailnull".
        VELog.logInfo(
            MaterialLocalEditViewModel.getTag(owner),
            ("reportMaterialMakeDetail" + result.data?.toString())
        )
    }
}
