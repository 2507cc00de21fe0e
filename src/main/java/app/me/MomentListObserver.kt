/*
 * Applies each page result to the fragment, treating a timestamp of 0 as a first-page load that
 * replaces the list, while later pages append. A null list on the first page shows a load failure
 * only when the result came from the network; on a later page it marks the load-more as failed. An
 * lNextId of -1 ends paging, and the stored nextId feeds the next request.
 */
package app.me

import android.view.View
import androidx.lifecycle.Observer
import app.model.MomentListResult
import com.ai.fly.R
import com.dralavo.arch.repository.DataFrom

class MomentListObserver(val fragment: MeFragment) : Observer<MomentListResult> {
    override fun onChanged(it: MomentListResult) {
        val list = it.momentList?.vMomWrap

        if (list == null) {
            if (it.timestamp == 0L) {
                if (it.source == DataFrom.NET) {
                    fragment.requireView().findViewById<MeEmptyLayout>(R.id.mEmptyLayout).showLoadFailed()
                }
            } else {
                fragment.requireView().findViewById<MeEmptyLayout>(R.id.mEmptyLayout).visibility = View.GONE
                fragment.adapter.loadMoreFail()
            }
        } else {
            if (list.isNotEmpty() || it.timestamp == 0L) {
                // first page replaces the list, later pages append
                if (it.timestamp == 0L) {
                    fragment.adapter.setNewData(list)
                } else {
                    fragment.adapter.addData(list)
                }
            }
            if (it.momentList?.lNextId == -1L) {
                fragment.adapter.loadMoreEnd()
            } else {
                fragment.adapter.loadMoreComplete()
            }
            // For example, lNextId 42 makes the next load-more request 42, while a missing
            // momentList stores 0.
            fragment.nextId = it.momentList?.lNextId ?: 0L
        }
        fragment.checkIsEmpty()
    }
}
