/*
 * Delivers a finished request to the view model. It clears the requested flag so later loads can
 * run. It then publishes the response's data list, or null when the call produced no value; the
 * fragment hides its recommendation section on null.
 */
package app.material.edit

import e.o.a.viewmodel.CallResult
import e.o.a.viewmodel.CallResultCallback
import com.ai.fly.base.bean.RestResponse
import com.bi.basesdk.pojo.MaterialItem

internal class RecommendedResponseCallback(private val viewModel: MaterialRecommendedViewModel) :
    CallResultCallback<RestResponse<List<MaterialItem>>> {
    override fun onResult(result: CallResult<RestResponse<List<MaterialItem>>>) {
        viewModel.requested = false
        result.value?.apply {
            val response = this
            val materialList = response.data
            viewModel.materialListLiveData.value = materialList
        } ?: kotlin.run {
            viewModel.materialListLiveData.value = null
        }
    }
}
