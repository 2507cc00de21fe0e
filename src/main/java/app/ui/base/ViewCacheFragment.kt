/*
 * Clears its private view cache map each time the fragment's view is destroyed; clearViewCache is
 * open so subclasses can extend it.
 */
package app.ui.base

import app.permission.BasePermissionFragment

abstract class ViewCacheFragment : BasePermissionFragment(){
    private var viewCache4: HashMap<Any,Any>? = null

    open fun clearViewCache() {
        viewCache4?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
