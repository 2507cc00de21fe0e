/*
 * Requests the next page from the view model using the fragment's current nextId cursor.
 */
package app.me

import com.chad.library.adapter.base.BaseQuickAdapter

class MeLoadMoreListener(val fragment: MeFragment) : BaseQuickAdapter.RequestLoadMoreListener {
    override fun onLoadMoreRequested() {
        fragment.viewModel.loadMoments(fragment.nextId)
    }
}
