/*
 * Uses the common loading view adapter for loading UI and clears its private view cache whenever
 * the view is destroyed.
 */
package app.ui.base

import app.base.LoadingView
import app.base.loading.CommonLoadingViewAdapter
import app.permission.PermissionCheckFragment

abstract class ViewCacheMvpFragment : PermissionCheckFragment(){
    private var viewCache6: HashMap<Any,Any>? = null

    override fun createLoadingView(): LoadingView {
        // activity!! throws if the fragment is not attached when the loading view is created.
        return CommonLoadingViewAdapter(activity!!)
    }

    open fun clearViewCache() {
        viewCache6?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
