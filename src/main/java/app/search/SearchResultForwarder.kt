/*
 * Writes each search call result, null included, unchanged into the view model's resultData.
 * LiveData.setValue must be called on the main thread, so onResult has to run there.
 */
package app.search

import com.ai.fly.base.bean.RestResponse
import com.ai.fly.base.bean.SearchMaterialRsp
import e.o.a.viewmodel.CallResultCallback
import e.o.a.viewmodel.CallResult

class SearchResultForwarder(val viewModel: SearchViewModel) : CallResultCallback<RestResponse<SearchMaterialRsp>> {
    override fun onResult(result: CallResult<RestResponse<SearchMaterialRsp>>?) {
        viewModel.resultData.setValue(result)
    }
}
