/*
 * Shows the signed-in user's profile header and a three-column grid of their moments, paging
 * through them with a cursor. The activity-scoped UserVideosViewModel answers login checks and
 * loads pages. Its moments results flow through MomentListObserver into the adapter and nextId,
 * and MeLoadMoreListener reads nextId to ask for the next page. EventBus events for login, logout,
 * posting and removing a video keep the header and list in step without a full reload. initView
 * must run before initListener, because it assigns the lateinit viewModel and adapter that
 * initListener uses.
 */
package app.me

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resourceselector.ui.SpaceItemDecoration
import app.util.DisplayUtils
import com.ai.fly.R
import app.wrapper.MomentWrapper as PostVideoSuccess
import app.wrapper.MomentWrapperHolder as RemoveVideoSuccess
import com.ai.fly.base.wup.VF.UserProfile
import com.ai.fly.biz.base.BizBaseFragment
import com.ai.fly.biz.login.LoginActivity
import app.user.videos.adapter.UserVideoAdapter
import com.ai.fly.biz.setting.SettingActivity
import com.ai.fly.ebevent.EBLoginSuccess
import app.model2.EBLogout
import app.files.ImageLoaderFactory
import com.google.android.material.appbar.AppBarLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MeFragment : BizBaseFragment(), View.OnClickListener {
    /**
     * Created in initView and also reached through the fragment by the observer and both
     * listeners.
     */
    internal lateinit var adapter: UserVideoAdapter
    internal lateinit var viewModel: UserVideosViewModel
    /**
     * Paging cursor passed to loadMoments: 0 asks for the first page, and MomentListObserver
     * stores each result's lNextId here.
     */
    internal var nextId = 0L
    private val appBarOffsetListener: AppBarLayout.OnOffsetChangedListener = AppBarOffsetListener(this)

    companion object {
        @JvmStatic
        fun newInstance() = MeFragment()
    }

    /**
     * Each branch compares the clicked view with the one looked up by id, so only the settings
     * button and the user icon react; tapping the icon while signed in does nothing.
     */
    override fun onClick(v: View?) {
        when (v) {
            requireView().findViewById<ImageView>(R.id.mBtnSettingIv) -> {
                startActivity(Intent(activity, SettingActivity::class.java))
            }
            requireView().findViewById<ImageView>(R.id.mUserIconIv) -> {
                if (!viewModel.isLoggedIn()) {
                    LoginActivity.start(activity, "ME")
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts from creation to onDestroy, longer than any single view, and is
        // paired with the unregister there.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EBLoginSuccess) {
        setLoginState(viewModel.isLoggedIn())
    }

    /**
     * Signed in, it shows the id line, fills in the profile and loads moments. Signed out, it
     * greys the nickname into a login prompt, hides the id, resets the avatar and shows the login
     * tips in place of the list.
     */
    internal fun setLoginState(isLogin: Boolean) {
        if (isLogin) {
            requireView().findViewById<TextView>(R.id.mNicknameTv).setTextColor(Color.parseColor("#1c1c1c"))
            requireView().findViewById<TextView>(R.id.mUserIdTv).visibility = View.VISIBLE
            initUserInfo(viewModel.getUserProfile())

            // Loads from the current nextId rather than 0, so the first page is requested only
            // after a reset such as logout.
            viewModel.loadMoments(nextId)
        } else {
            requireView().findViewById<TextView>(R.id.mNicknameTv).setTextColor(Color.parseColor("#cccccc"))
            requireView().findViewById<TextView>(R.id.mNicknameTv).setText(R.string.me_top_login_tips)

            requireView().findViewById<TextView>(R.id.mUserIdTv).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.mUserIconIv).setImageResource(R.drawable.common_user_default_icon)

            requireView().findViewById<MeEmptyLayout>(R.id.mEmptyLayout).showLoginTips()
        }
    }

    /**
     * Counts only real items by subtracting the adapter's empty-view count; for example, itemCount
     * 1 with emptyViewCount 1 gives 0 and shows the empty state.
     */
    internal fun checkIsEmpty() {
        val size = adapter.itemCount - adapter.emptyViewCount
        if (size == 0) {
            requireView().findViewById<MeEmptyLayout>(R.id.mEmptyLayout).showEmpty()
        } else {
            requireView().findViewById<MeEmptyLayout>(R.id.mEmptyLayout).visibility = View.GONE
        }
    }

    private fun initUserInfo(profile: UserProfile?) {
        // With a null profile the template still renders, giving "VFly ID: null".
        requireView().findViewById<TextView>(R.id.mUserIdTv).text = "VFly ID: ${profile?.tBase?.lUid}"
        requireView().findViewById<TextView>(R.id.mNicknameTv).text = profile?.tBase?.sNickname
        ImageLoaderFactory.createForActivity(activity).loadCircle(requireView().findViewById<ImageView>(R.id.mUserIconIv), profile?.tBase?.sIcon, R.drawable.common_user_default_icon)

        // The compact top bar gets the same nickname and avatar as the main header, so
        // setTopUserInfoVisibility only has to toggle visibility.
        requireView().findViewById<TextView>(R.id.mTopNicknameTv).text = profile?.tBase?.sNickname
        ImageLoaderFactory.createForActivity(activity).loadCircle(requireView().findViewById<ImageView>(R.id.mTopUserIconIv), profile?.tBase?.sIcon, R.drawable.common_user_default_icon)
    }

    internal fun setTopUserInfoVisibility(isShow: Boolean) {
        if (isShow) {
            requireView().findViewById<ImageView>(R.id.mTopUserIconIv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.mTopNicknameTv).visibility = View.VISIBLE
        } else {
            requireView().findViewById<ImageView>(R.id.mTopUserIconIv).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.mTopNicknameTv).visibility = View.GONE
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Scoped to the activity, so the view model and its loaded data outlive this fragment's
        // view.
        viewModel = ViewModelProviders.of(activity!!).get(UserVideosViewModel::class.java)
        // Each call adds the status-bar height to the existing top margin, so it must run once per
        // view.
        adjustStatusBarHeight(requireView().findViewById<View>(R.id.mTopLayout))

        // 2dp spacing with edges included, so the outer columns get the same gap as the inner
        // ones.
        val itemDecoration = SpaceItemDecoration(DisplayUtils.dpToPx(2f), 0)
        itemDecoration.setIncludeEdge(true)
        requireView().findViewById<RecyclerView>(R.id.mRv).addItemDecoration(itemDecoration)
        adapter = UserVideoAdapter("ME")
        requireView().findViewById<RecyclerView>(R.id.mRv).layoutManager = GridLayoutManager(activity, 3)
        requireView().findViewById<RecyclerView>(R.id.mRv).adapter = adapter

        requireView().findViewById<AppBarLayout>(R.id.mAppBarLayout).addOnOffsetChangedListener(appBarOffsetListener)

        initScrollState()

        requireView().findViewById<ImageView>(R.id.mUserIconIv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.mBtnSettingIv).setOnClickListener(this)

        // Runs last because it reads the views, adapter and view model set up above.
        setLoginState(viewModel.isLoggedIn())
    }

    /**
     * Makes sure the app bar has a Behavior to hold the drag callback, creating one if the layout
     * declared none.
     */
    private fun initScrollState() {
        val params = requireView().findViewById<AppBarLayout>(R.id.mAppBarLayout).layoutParams as CoordinatorLayout.LayoutParams
        if (params.behavior == null) {
            params.behavior = AppBarLayout.Behavior()
        }
        val behavior = params.behavior as AppBarLayout.Behavior

        behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                // Dragging the header is refused when signed out or when the adapter has no items.
                return viewModel.isLoggedIn() && adapter.itemCount != 0
            }
        })
    }

    private fun adjustStatusBarHeight(view: View) {
        // Looks up the platform status_bar_height dimension; for example, a 24px status bar with
        // an 8px top margin gives a 32px margin.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        var height = resources.getDimensionPixelSize(resourceId)
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(
                params.leftMargin,
                height + params.topMargin,
                params.rightMargin,
                params.bottomMargin
        )
    }

    override fun initListener() {
        // Bound to the view lifecycle, so each recreated view registers its own observer.
        viewModel.moments.observe(viewLifecycleOwner, MomentListObserver(this))

        adapter.setOnLoadMoreListener(MeLoadMoreListener(this), requireView().findViewById<RecyclerView>(R.id.mRv))
        adapter.setOnItemClickListener(MeItemClickListener(this))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EBLogout) {
        setLoginState(viewModel.isLoggedIn())

        // Clearing the cursor and grid and re-expanding the header means the next sign-in starts
        // again from the first page.
        nextId = 0L
        adapter.setNewData(ArrayList())
        requireView().findViewById<AppBarLayout>(R.id.mAppBarLayout).setExpanded(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: PostVideoSuccess) {
        Log.d("ME", "PostVideoSuccess event")
        // New posts go to position 0, the top of the grid; checkIsEmpty then hides the empty
        // layout.
        adapter.addData(0, event.moment)
        checkIsEmpty()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: RemoveVideoSuccess) {
        // Linear search by lMomId; the labelled run lets the first match stop forEachIndexed, so
        // only one item is removed even if ids repeat.
        val data = adapter.data
        var find = false
        run loop@{
            data.forEachIndexed { index, media ->
                if (media.lMomId == event?.moment?.lMomId) {
                    adapter.remove(index)
                    find = true
                    Log.d("ME", "remove video index=$index")
                    return@loop
                }
            }
        }

        // Runs whether or not a match was found, so removing the last item brings back the empty
        // state.
        checkIsEmpty()
        Log.d("ME", "remove video find=$find")
    }

    override val rootLayoutId: Int
        get() = R.layout.me_fragment

    override fun onDestroyView() {
        super.onDestroyView()
        // The next view gets a fresh, empty adapter, so paging restarts from the first page.
        nextId = 0L
    }
}
