package com.bi.baseui.basecomponent

import android.view.View
import app.login2.LoginHelper
import ui.dialog.BaseFragment2

/**
 * Base of the pages that show the user's own lists (favourites, local music): the status of
 * [BaseFragment2] under the names these pages use, the login state and the network check.
 */
open class BaseLinkFragment : BaseFragment2() {

    /**
     * What a tap on the empty status does (reload); none by default.
     */
    open fun getLoadListener(): View.OnClickListener? = null

    override fun getRetryClickListener(): View.OnClickListener? = getLoadListener()

    /**
     * Called when this page becomes the selected one of its pager.
     */
    open fun onSelected(position: Int) {
    }

    override fun onPageSelected(position: Int) {
        onSelected(position)
    }

    fun isLoggedIn(): Boolean = LoginHelper.isLoggedIn()

    fun checkNetwork(): Boolean = checkNetworkAvailable()

    fun showEmptyView(parent: View?, drawableRes: Int, text: String) {
        showNoData(parent, drawableRes, text)
    }

    fun hideLoadingView() {
        hideLoading()
    }
}
