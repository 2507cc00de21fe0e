/*
 * Shows popular videos in a three-column grid that pages in more items as the user scrolls.
 * initView builds the view model, the adapter and a status view that serves as the adapter's empty
 * view. initListener then wires load-more, item clicks and the moments observer, and issues the
 * first load from mNextId. initListener reads lateinit fields, so initView must have run first.
 */
package com.ai.fly.biz.popularvideo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.fly.R
import com.ai.fly.biz.base.BizBaseActivity
import com.ai.fly.view.AppToolbar
import app.user.videos.adapter.UserVideoAdapter
import app.util.DisplayUtils
import com.dralavo.widget.MultiStatusView
import app.resourceselector.ui.SpaceItemDecoration
import app.popular.videos.PopularItemClickListener
import app.popular.videos.PopularLoadMoreListener
import app.popular.videos.PopularMomentsObserver
import app.popular.videos.PopularVideosViewModel

class PopularVideoListActivity : BizBaseActivity() {

    private lateinit var mViewModel: PopularVideosViewModel
    private lateinit var mMultiStatusView: MultiStatusView
    /**
     * Paging cursor passed to loadMoments. The first request uses 0, and setMNextId lets code
     * outside the class move it forward.
     */
    private var mNextId: Long = 0
    private lateinit var mAdapter: UserVideoAdapter

    /**
     * Public accessors over private state, so objects built with this activity, such as the
     * listeners below, can reach the adapter, view model, status view and cursor.
     */
    fun getMAdapter() = mAdapter
    fun getMViewModel() = mViewModel
    fun getMMultiStatusView() = mMultiStatusView
    fun getMNextId() = mNextId
    fun setMNextId(nextId: Long) { mNextId = nextId }

    override fun getLayoutId(): Int
        = R.layout.popular_video_list_activity

    override fun initListener() {
        mAdapter.setOnLoadMoreListener(
            PopularLoadMoreListener(this),
            findViewById<RecyclerView>(R.id.mRv)
        )
        mAdapter.setOnItemClickListener(PopularItemClickListener(this))
        mViewModel.moments.observe(this, PopularMomentsObserver<Any>(this))

        // The status view is made visible only now, so the empty-view slot stays blank until the
        // first request starts.
        mMultiStatusView.visibility = View.VISIBLE
        mMultiStatusView.status = 1
        mViewModel.loadMoments(mNextId)
    }


    override fun initView(savedInstanceState: Bundle?) {
        mViewModel = ViewModelProviders.of(this).get(PopularVideosViewModel::class.java)
        mMultiStatusView =
            LayoutInflater.from(this).inflate(R.layout.include_multi_status_view, null) as MultiStatusView
        mMultiStatusView.visibility = View.GONE

        val itemDecoration = SpaceItemDecoration(DisplayUtils.dpToPx(2f), 0)
        itemDecoration.setIncludeEdge(true)
        findViewById<RecyclerView>(R.id.mRv).addItemDecoration(itemDecoration)
        mAdapter = UserVideoAdapter("Popular")
        mAdapter.setEmptyView(mMultiStatusView)

        findViewById<RecyclerView>(R.id.mRv).layoutManager =
            GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.mRv).adapter = mAdapter

        initToolbar(findViewById<AppToolbar>(R.id.mAppToolbar))
    }
}
