package app.me

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import app.resourceselector.ui.SpaceItemDecoration
import app.util.DisplayUtils
import com.ai.fly.R
import com.ai.fly.base.event.PostVideoSuccess
import com.ai.fly.base.event.RemoveVideoSuccess
import com.ai.fly.base.wup.VF.UserProfile
import com.ai.fly.biz.base.BizBaseFragment
import com.ai.fly.biz.login.LoginActivity
import app.user.videos.adapter.UserVideoAdapter
import com.ai.fly.biz.setting.SettingActivity
import com.ai.fly.ebevent.EBLoginSuccess
import app.model2.EBLogout
import app.files.ImageLoaderFactory
import com.google.android.material.appbar.AppBarLayout
import kotlinx.android.synthetic.main.me_fragment.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Profile screen: login state in the header and the user's videos in a three-column grid, paged by
 * nextId.
 */
class MeFragment : BizBaseFragment(), View.OnClickListener {
    internal lateinit var adapter: UserVideoAdapter
    internal lateinit var viewModel: MeViewModel
    /**
     * Paging cursor. MomentListObserver overwrites it with each result's lNextId, and logout
     * resets it to 0.
     */
    internal var nextId = 0L
    private val appBarOffsetListener: AppBarLayout.OnOffsetChangedListener = AppBarOffsetListener(this)

    companion object {
        @JvmStatic
        fun newInstance() = MeFragment()
    }

    override fun onClick(v: View?) {
        when (v) {
            mBtnSettingIv -> {
                startActivity(Intent(activity, SettingActivity::class.java))
            }
            mUserIconIv -> {
                if (!viewModel.isLoggedIn()) {
                    LoginActivity.start(activity, "ME")
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unregister in onDestroy, so the @Subscribe handlers stay live for the
        // fragment's whole lifetime.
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

    private fun setLoginState(isLogin: Boolean) {
        if (isLogin) {
            mNicknameTv.setTextColor(Color.parseColor("#1c1c1c"))
            mUserIdTv.visibility = View.VISIBLE
            initUserInfo(viewModel.getUserProfile())

            // Loads from the current cursor, which is 0 unless a page has already arrived.
            viewModel.loadMoments(nextId)
        } else {
            mNicknameTv.setTextColor(Color.parseColor("#cccccc"))
            mNicknameTv.setText(R.string.me_top_login_tips)

            mUserIdTv.visibility = View.GONE
            mUserIconIv.setImageResource(R.drawable.common_user_default_icon)

            // When logged out, the empty layout shows the login prompt instead of the video grid.
            mEmptyLayout.showLoginTips()
        }
    }

    internal fun checkIsEmpty() {
        // The adapter counts its empty placeholder view, so subtract it. Otherwise an empty list
        // would read as one item.
        val size = adapter.itemCount - adapter.emptyViewCount
        if (size == 0) {
            mEmptyLayout.showEmpty()
        } else {
            mEmptyLayout.visibility = View.GONE
        }
    }

    private fun initUserInfo(profile: UserProfile?) {
        mUserIdTv.text = "VFly ID: ${profile?.tBase?.lUid}"
        mNicknameTv.text = profile?.tBase?.sNickname
        ImageLoaderFactory.create(activity).loadCircle(mUserIconIv, profile?.tBase?.sIcon, R.drawable.common_user_default_icon)

        mTopNicknameTv.text = profile?.tBase?.sNickname
        ImageLoaderFactory.create(activity).loadCircle(mTopUserIconIv, profile?.tBase?.sIcon, R.drawable.common_user_default_icon)
    }

    internal fun setTopUserInfoVisibility(isShow: Boolean) {
        if (isShow) {
            mTopUserIconIv.visibility = View.VISIBLE
            mTopNicknameTv.visibility = View.VISIBLE
        } else {
            mTopUserIconIv.visibility = View.GONE
            mTopNicknameTv.visibility = View.GONE
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Scoped to the activity, not the fragment, so the same instance is shared across that
        // activity.
        viewModel = ViewModelProviders.of(activity!!).get(MeViewModel::class.java)
        // The header draws under the status bar, so its top margin is pushed down by the status
        // bar height.
        adjustStatusBarHeight(mTopLayout)

        val itemDecoration = SpaceItemDecoration(DisplayUtils.dpToPx(2f), 0)
        // Includes the outer edges, so the grid also gets 2dp spacing against the screen sides.
        itemDecoration.setIncludeEdge(true)
        mRv.addItemDecoration(itemDecoration)
        adapter = UserVideoAdapter("ME")
        mRv.layoutManager = GridLayoutManager(activity, 3)
        mRv.adapter = adapter

        mAppBarLayout.addOnOffsetChangedListener(appBarOffsetListener)

        initScrollState()

        mUserIconIv.setOnClickListener(this)
        mBtnSettingIv.setOnClickListener(this)

        setLoginState(viewModel.isLoggedIn())
    }

    private fun initScrollState() {
        val params = mAppBarLayout.layoutParams as CoordinatorLayout.LayoutParams
        // The behavior can still be null before the first layout. Creating one here lets the drag
        // callback be set now.
        if (params.behavior == null) {
            params.behavior = AppBarLayout.Behavior()
        }
        val behavior = params.behavior as AppBarLayout.Behavior

        behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                // Dragging the header is blocked while logged out or while the list has no items.
                return viewModel.isLoggedIn() && adapter.itemCount != 0
            }
        })
    }

    private fun adjustStatusBarHeight(view: View) {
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
        viewModel.getMoments().observe(this, MomentListObserver(this))

        // Tied to mRv, so reaching the end of the grid requests the next page.
        adapter.setOnLoadMoreListener(MeLoadMoreListener(this), mRv)
        adapter.setOnItemClickListener(MeItemClickListener(this))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EBLogout) {
        setLoginState(viewModel.isLoggedIn())

        // Clear the cursor and the list so the next login starts from an empty grid.
        nextId = 0L
        adapter.setNewData(ArrayList())
        // Dragging is disabled once logged out, so expand the header here or it could stay
        // collapsed.
        mAppBarLayout.setExpanded(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: PostVideoSuccess) {
        Log.d("ME", "PostVideoSuccess event")
        // New posts go to the top of the grid.
        adapter.addData(0, event.moment)
        checkIsEmpty()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: RemoveVideoSuccess) {
        val data = adapter.data
        var find = false
        // The labelled run lets return@loop stop iterating after the first match. Continuing after
        // remove() would walk shifted indices.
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

        // Runs whether or not a match was found.
        checkIsEmpty()
        Log.d("ME", "remove video find=$find")
    }

    override val rootLayoutId: Int
        get() = R.layout.me_fragment

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
