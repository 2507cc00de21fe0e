package com.ai.fly.biz.base

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import app.base.LoadingView
import app.base.loading.CommonLoadingViewAdapter
import com.ai.fly.base.BaseActivity

/**
 * Base of the app's screens. It splits BaseActivity's view step into findViews then initViews, and
 * its listener step into setListeners then initListeners, and shows the common loading view.
 */
abstract class BizBaseActivity : BaseActivity() {

    /**
     * The loading view this screen shows; the common full-screen spinner unless a screen supplies
     * its own. A screen that returns null gets the common one too.
     */
    open fun getToolbarDelegate(): LoadingView? = CommonLoadingViewAdapter(this)

    override fun createLoadingView(): LoadingView = getToolbarDelegate() ?: CommonLoadingViewAdapter(this)

    override fun initView(savedInstanceState: Bundle?) {
        findViews(savedInstanceState)
        initViews(savedInstanceState)
    }

    open fun findViews(savedInstanceState: Bundle?) {}

    open fun initViews(savedInstanceState: Bundle?) {}

    override fun initListener() {
        setListeners()
        initListeners()
    }

    open fun setListeners() {}

    open fun initListeners() {}

    /** Makes the toolbar the action bar, without its own title; its back arrow closes the screen. */
    fun initToolbar(toolbar: Toolbar) {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        toolbar.setNavigationOnClickListener { finish() }
    }

    private val viewCache = HashMap<Int, View?>()

    /** findViewById that remembers each view it found. */
    fun findCachedViewById(id: Int): View? = viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }

    fun showLoading(loadText: String) {
        showLoadingView(loadText)
    }

    fun hideLoading() {
        hideLoadingView()
    }
}
