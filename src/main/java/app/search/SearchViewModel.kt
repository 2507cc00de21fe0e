/*
 * Holds search results as LiveData. searchMaterial2 queues the repository's searchMaterial call
 * for the keyword through the CallViewModel base, and SearchResultForwarder writes the result into
 * resultData.
 */
package app.search

import androidx.lifecycle.MutableLiveData
import com.ai.fly.base.bean.RestResponse
import com.ai.fly.base.bean.SearchMaterialRsp
import com.ai.fly.base.repository.MaterialRepository
import e.o.a.viewmodel.CallResult
import e.o.a.viewmodel.CallViewModel

class SearchViewModel : CallViewModel() {
    val resultData = MutableLiveData<CallResult<RestResponse<SearchMaterialRsp>>>()

    fun searchMaterial2(keyword: String) {
        enqueue(
            getRepository(MaterialRepository::class.java).searchMaterial(keyword),
            SearchResultForwarder(this)
        )
    }
}
