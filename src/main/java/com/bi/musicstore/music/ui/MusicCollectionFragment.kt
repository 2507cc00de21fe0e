/*
 * Shows the signed-in user's favourite music in a list with pull-to-refresh and load-more, and
 * switches one shared status area between a load-failure, an empty-list and a login-prompt state.
 * onCreateView builds the adapter and onViewCreated looks up the views, attaches listener objects
 * that call back into this fragment, and subscribes to the view model's LiveData. Refresh and
 * load-more requests pass through loadData and loadMoreData, which check the network and login
 * state before asking the view model for data. Login, logout and play-state events arrive through
 * the companion binder and are ignored while the fragment is not added.
 */
package com.bi.musicstore.music.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModelProviders
import com.bi.baseapi.music.service.IMusicStoreClient
import app.account.event.LogoutEvent as LoginOutEvent
import app.account.event.LoginEvent as LoginSuccessEvent
import app.login2.LoginHelper
import com.bi.baseui.basecomponent.BaseLinkFragment
import com.bi.musicstore.R
import app.music.store.event.PlayStateEvent as IMusicStoreClient_resetMusicPlayState_EventArgs
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import config.annotation.RuntimeMethodMarker
import app.music.holder.MusicCollectionErrorObserver
import app.music.holder.MusicCollectionItemClickListener
import app.music.holder.MusicCollectionLoadMoreListener
import app.music.holder.MusicCollectionLoginClickListener
import app.music.holder.MusicCollectionNetworkRetryListener
import app.music.holder.MusicCollectionRefreshListener
import app.music.holder.MusicCollectionRemoveObserver
import app.music.holder.MusicCollectionRetryClickListener
import app.music.holder.MusicCollectionStateObserver

/**
 * @Description 音乐收藏页(音乐页)
 */
class MusicCollectionFragment : BaseLinkFragment() {
     /**
      * Status views stay null until onViewCreated finds them; the show methods use safe calls, so
      * they change nothing before that.
      */
     var statusContainer: View? = null
     var statusImg: ImageView? = null
     var statusNoVideoImg: ImageView? = null
     var statusTv: TextView? = null
     var noLoginLayout: View? = null

     var recyclerView: RecyclerView? = null
     /**
      * Assigned only in onViewCreated, so loadData, loadMoreData, onSelected and onLoginSuccess
      * throw UninitializedPropertyAccessException if they run before the view exists.
      */
     lateinit var refreshLayout: SmartRefreshLayout
     /**
      * Stays null until initLiveData runs, which is why the load methods call it through safe
      * calls.
      */
     var viewModel: MusicCollectionViewModel? = null
     lateinit var adapter: MusicStoreInfoNewAdapter


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_music_collect, container, false)
        // Built here rather than in onViewCreated so it exists before the list is wired up; a
        // previous one is released here, the last one in onDestroy.
        if (this::adapter.isInitialized) {
            adapter.release()
        }
        adapter = MusicStoreInfoNewAdapter(context)
        adapter.setClickListener(MusicCollectionItemClickListener(this))
        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        statusContainer = view.findViewById(R.id.status_container)
        statusImg = view.findViewById(R.id.status_img)
        statusNoVideoImg = view.findViewById(R.id.status_novideo)
        noLoginLayout = view.findViewById(R.id.txt_login)
        statusTv = view.findViewById(R.id.status_tv)
        noLoginLayout?.setOnClickListener(MusicCollectionLoginClickListener(this))
        statusImg?.setOnClickListener(MusicCollectionNetworkRetryListener(this))
        // Inside apply, a bare adapter would mean the RecyclerView's own property, so the
        // qualified this picks the fragment's adapter built in onCreateView.
        recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            adapter = this@MusicCollectionFragment.adapter
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }
        refreshLayout = view.findViewById(R.id.smart_refresh_layout)
        refreshLayout.setEnableAutoLoadMore(true)
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setOnRefreshListener(MusicCollectionRefreshListener(this))
        refreshLayout.setOnLoadMoreListener(MusicCollectionLoadMoreListener(this))
        // Observers are attached before the login check, so a logged-out start still has them
        // ready for the refresh that follows a later login.
        initLiveData()
        // When logged out, no request is made; any running refresh or load-more animation is
        // stopped and the login prompt replaces the list.
        if (!LoginHelper.isLoggedIn()) {
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            showLoginStatus()
        }
    }

    @RuntimeMethodMarker
    fun tryStopAllMusic(event: IMusicStoreClient_resetMusicPlayState_EventArgs) {
        if (!isAdded) {
            return
        }
        // id 0 with NORMAL state: reset every item's play state
        if (event.musicId == 0L && event.playState === IMusicStoreClient.PlayState.NORMAL) {
            adapter.resetPlayStates()
        }
    }

    override fun getLoadListener(): View.OnClickListener {
        return MusicCollectionRetryClickListener(this)
    }

    override fun hideStatus() {
        super.hideStatus()
        statusContainer?.visibility = View.GONE
        noLoginLayout?.visibility = View.GONE
    }

    /**
     * The view model is scoped to the fragment and outlives its view, while each observer is tied
     * to viewLifecycleOwner, so it is dropped when the view is destroyed and is not doubled when
     * onViewCreated runs again.
     */
    fun initLiveData() {
        viewModel =
            ViewModelProviders.of(this).get(
                MusicCollectionViewModel::class.java
            )
        viewModel!!.dataPageLiveData.observe(
            viewLifecycleOwner,
            MusicCollectionStateObserver(this)
        )
        viewModel!!.removeLiveData.observe(
            viewLifecycleOwner,
            MusicCollectionErrorObserver(this)
        )
        viewModel!!.statusLiveData.observe(
            viewLifecycleOwner,
            MusicCollectionRemoveObserver(this)
        )
    }

    /**
     * Failure state: the retry image is shown because its click listener was set in onViewCreated,
     * and the list is emptied so only the failure message stays visible.
     */
    fun showDataReload() {
        if (!isAdded) {
            return
        }
        statusContainer?.visibility = View.VISIBLE
        statusImg?.visibility = View.VISIBLE
        if (statusNoVideoImg != null) {
            statusNoVideoImg!!.setImageResource(R.drawable.bg_netfail_music)
            statusNoVideoImg!!.visibility = View.VISIBLE
        }
        statusTv?.setText(R.string.str_load_fail_and_retry)
        noLoginLayout?.visibility = View.GONE
        adapter.clearMusicList()
    }

    /**
     * Unlike the failure and login states, this one hides the retry image and leaves the adapter's
     * list as it is.
     */
    fun showEmptyData() {
        if (!isAdded) {
            return
        }
        statusContainer?.visibility = View.VISIBLE
        statusImg?.visibility = View.GONE
        if (statusNoVideoImg != null) {
            statusNoVideoImg!!.setImageResource(R.drawable.bg_null_music)
            statusNoVideoImg!!.visibility = View.VISIBLE
        }
        statusTv?.setText(R.string.music_no_collect)
        noLoginLayout?.visibility = View.GONE
    }

    /**
     * Has no isAdded check, since onViewCreated and loadData call it while the view is present.
     */
    fun showLoginStatus() {
        statusContainer?.visibility = View.VISIBLE
        statusImg?.visibility = View.GONE
        if (statusNoVideoImg != null) {
            statusNoVideoImg!!.setImageResource(R.drawable.bg_null_music)
            statusNoVideoImg!!.visibility = View.VISIBLE
        }
        statusTv?.setText(R.string.musicstore_login_tips)
        noLoginLayout?.visibility = View.VISIBLE
        adapter.clearMusicList()
    }

    /**
     * The network check comes first, so offline users see no login prompt; both early exits stop
     * the refresh and load-more animations so the spinner does not hang.
     */
    fun loadData() {
        if (!checkNetwork()) {
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            return
        }
        if (!LoginHelper.isLoggedIn()) {
            showLoginStatus()
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            return
        }
        viewModel?.getFavoriteList(true)
    }

    /**
     * Checks only the network; the login state is not checked here.
     */
    fun loadMoreData() {
        if (!checkNetwork()) {
            refreshLayout.finishLoadMore()
            return
        }
        viewModel?.getMoreFavoriteList()
    }

    /**
     * autoRefresh shows the refresh animation and fires the refresh listener set in onViewCreated,
     * so reloading follows the normal refresh path.
     */
    override fun onSelected(position: Int) {
        super.onSelected(position)
        if (viewModel?.shouldReloadList() == true) {
            refreshLayout.autoRefresh()
        }
    }

    @RuntimeMethodMarker
    fun onLoginSuccess(event: LoginSuccessEvent) {
        if (!isAdded) {
            return
        }
        // The login prompt is hidden first so it does not stay over the list while the refresh
        // runs.
        hideStatus()
        refreshLayout.autoRefresh()
    }

    @RuntimeMethodMarker
    fun onLogout(event: LoginOutEvent) {
        if (!isAdded) {
            return
        }
        // showLoginStatus also clears the adapter, so the list is emptied twice here.
        adapter.clearMusicList()
        showLoginStatus()
    }

    companion object
}
