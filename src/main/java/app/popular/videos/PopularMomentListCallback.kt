/*
 * Wraps a finished popular moment-list call into a MomentListResult carrying the requested lastId.
 * It posts the result to PopularVideosViewModel.moments, where PopularMomentsObserver reads it.
 */
package app.popular.videos

import com.ai.fly.base.wup.VF.MomentListRsp
import app.model.MomentListResult
import e.o.a.repository.Result
import e.o.a.viewmodel.CallResultCallback
import e.o.a.viewmodel.CallResult

class PopularMomentListCallback<T>(private val viewModel: PopularVideosViewModel, private val lastId : Long) :
    CallResultCallback<Result<MomentListRsp>> {
    override fun onResult(result: CallResult<Result<MomentListRsp>>) {
        // result.value is force-unwrapped, so a call without a value throws.
        viewModel.moments.value = MomentListResult(lastId,result.value!!.from,result.value!!.data)
    }
}
