/*
 * Completes a material load started by MaterialLoadViewModel. On success it publishes the first
 * returned item with an idle status; otherwise it publishes a null item with a text status that
 * carries the server message or a fallback string.
 */
package app.material.edit

import com.ai.fly.R
import com.ai.fly.base.bean.RestResponse
import app.live.TaskResult as LoadStatus
import com.bi.basesdk.pojo.MaterialItem
import e.o.a.viewmodel.CallResult
import e.o.a.viewmodel.CallResultCallback as ResultCallback

class MaterialLoadCallback(private val host: MaterialLoadViewModel) :
    ResultCallback<RestResponse<List<MaterialItem>>> {
    override fun onResult(result: CallResult<RestResponse<List<MaterialItem>>>) {
        // The flag is cleared before any branch runs, so a failed load still lets the next
        // loadMaterial call send a request.
        MaterialLoadViewModel.setLoading(host, false)
        val response = result.data
        val data = response?.data
        if (response == null || data == null) {
            MaterialLoadViewModel.getItemsOf(host).value = null
            val errMsg = response?.msg ?: host.getAppContext().getString(R.string.app_load_failed)
            MaterialLoadViewModel.getLoadStatusOf(host).value =
                LoadStatus.ofText(errMsg)
            return
        }
        // An empty list is not treated as an error: firstOrNull publishes null alongside IDLE.
        MaterialLoadViewModel.getItemsOf(host).value = data.firstOrNull()
        MaterialLoadViewModel.getLoadStatusOf(host).value = LoadStatus.IDLE
    }
}
