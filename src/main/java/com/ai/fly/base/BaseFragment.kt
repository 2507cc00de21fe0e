package com.ai.fly.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Base of the main screen's tab fragments. It inflates [rootLayoutId] and, once the view and the
 * host activity are ready, runs initView, initListener and loadData in that order, each time the
 * view is created.
 */
abstract class BaseFragment : Fragment() {

    /** Layout inflated as the fragment's view; 0 leaves the view to a subclass. */
    open val rootLayoutId: Int
        get() = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layoutId = rootLayoutId
        return if (layoutId != 0) inflater.inflate(layoutId, container, false) else null
    }

    @Suppress("DEPRECATION")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView(savedInstanceState)
        initListener()
        loadData()
    }

    open fun initView(savedInstanceState: Bundle?) {}

    open fun initListener() {}

    open fun loadData() {}
}
