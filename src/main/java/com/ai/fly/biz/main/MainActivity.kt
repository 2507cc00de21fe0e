/*
 * Hosts the main screen, which shows a home fragment or a me fragment in one container and marks
 * the matching tab layout as selected. Tab clicks and switchTab both go through the view model's
 * setCurrentTab, and the activity reacts to curTabLiveData in setCurrTab, so in this code the
 * observer is the only route to a visible tab change. The launch intent reaches the view model in
 * initView and later intents in onNewIntent, and the current tab tag is saved on state save.
 * Pressing back twice within 1500 ms finishes the activity.
 */
package com.ai.fly.biz.main

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.ai.fly.R
import com.ai.fly.base.BaseFragment
import com.ai.fly.biz.base.BizBaseActivity
import app.home.HomeFragment
import com.ai.fly.biz.main.viewmodel.MainViewModel
import app.me.MeFragment
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.dralavo.widget.MainTabItemLayout
import com.lib.startup.core.StartupManager
import app.util.analytics.AnalyticsReporter
import app.widget.ToastUtils
import app.main.DeepLinkUriObserver

@Route(path = "/main/main")
class MainActivity : BizBaseActivity(), MainTabItemLayout.OnTabClickListener {
    @JvmField
    @Autowired(name = "ext_target_tab")
    var extTab: String? = null
    /**
     * Lazy, so the view model is fetched on first use from the activity's ViewModelProvider, which
     * keeps the same instance across configuration changes.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(MainViewModel::class.java)
    }

    /**
     * The fragment attached by the last setCurrTab call, detached on the next switch; null before
     * the first tab is shown.
     */
    private var mCurrFragment: BaseFragment? = null

    override fun getLayoutId(): Int
        = R.layout.activity_main

    override fun requestActivityFeature(): Int {
        return 192
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The dispatch view model is nullable, and when it is null this intercept step is skipped.
        // Intercepting runs before the view model's onCreate.
        viewModel.mainDispatchViewModel?.onInterceptForDispatch(this, intent)
        viewModel.onCreate(this, intent, savedInstanceState)
    }

    private var isActivityForeground = false
    private var lastKeyBackTime: Long = 0
    // //////////////////////////////////////////////////////////////////
    // /////////////////////////////   Override   ///////////////////////
    // //////////////////////////////////////////////////////////////////
    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        // lastKeyBackTime starts at 0, so the first press always shows the toast. For example,
        // presses at 10000 and 11000 ms exit; presses at 10000 and 12000 ms only show the toast
        // again and reset the timer.
        if (currentTime - lastKeyBackTime > 1500) {
            lastKeyBackTime = currentTime
            ToastUtils.show("双击返回退出应用", Toast.LENGTH_SHORT);
        } else {
            exitApplication()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // The startup manager is told about this activity before super.onCreate runs.
        StartupManager.getInstance().onMainActivityCreate()
        super.onCreate(savedInstanceState)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        viewModel.mainDispatchViewModel?.onInterceptForDispatch(this, intent)
    }

    override fun onPause() {
        super.onPause()
        isActivityForeground = false
    }

    override fun onResume() {
        super.onResume()
        isActivityForeground = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The current tab tag is stored under this key, and the saved bundle is passed to
        // viewModel.onCreate.
        outState.putString("cur_tab_tag_key", viewModel.getCurrentTab())
    }

    override fun init(): Boolean {
        // Returns true only when the view model does not intercept this activity.
        return !viewModel.onInterceptActivity(this)
    }

    override fun initListener() {
        super.initListener()
        // 初始化tab
        findViewById<MainTabItemLayout>(R.id.tabHome).setTabInfo(this, TAG_TAB_HOME)
        findViewById<MainTabItemLayout>(R.id.tabMe).setTabInfo(this, TAG_TAB_ME)

        // Each emitted tag rebuilds the visible fragment. The observer is bound to this activity's
        // lifecycle.
        viewModel.curTabLiveData.observe(this, Observer { setCurrTab(it) })
        viewModel.fbDeferredAppLink().observe(this, DeepLinkUriObserver(this))
        viewModel.tryAutoLogin()
    }

    private fun exitApplication() {
        finish()
    }

    companion object {
        const val TAG_TAB_HOME: String = "tab_home"
        const val TAG_TAB_ME: String = "tab_me"
        @JvmField
        val tabTags = arrayOf(TAG_TAB_HOME, TAG_TAB_ME)

        /**
         * Shows [tab] (one of [tabTags]) on [activity]'s main screen.
         */
        @JvmStatic
        fun switchTab(activity: MainActivity, tab: String) {
            activity.viewModel.setCurrentTab(tab)
        }
    }

    override fun onTabClick(tabLayout: MainTabItemLayout?) {
        // A null layout throws here, and a tab that is already selected is ignored, so clicking
        // the current tab neither re-sets the tab nor logs an event.
        val selected = tabLayout?.isSelected ?: throw NullPointerException()
        if (!selected) {
            val strTab = tabLayout!!.tabTag
            viewModel.setCurrentTab(strTab)
            AnalyticsReporter.getInstance().onEvent("MainTabClick", strTab)
        }
    }

    // ////////////////////////////////////////////////////
    // ///////////////   TAB切换相关   /////////////////////
    // ////////////////////////////////////////////////////

    /**
     * 设置当前显示的Tab
     */
    private fun setCurrTab(tab: String) {
        // The lookup is by tab tag, so a fragment already held by the manager under that tag is
        // reattached rather than added twice.
        var fg = supportFragmentManager.findFragmentByTag(tab) as BaseFragment?
        val homeTabLayout = findViewById<MainTabItemLayout>(R.id.tabHome)
        homeTabLayout.isSelected = false
        val meTabLayout = findViewById<MainTabItemLayout>(R.id.tabMe)
        meTabLayout.isSelected = false
        val ft = supportFragmentManager.beginTransaction()
        // 隐藏显示中的Fragment
        mCurrFragment?.let {
            // Detach keeps the fragment in the manager but tears down its view, so the next switch
            // to it takes the attach branch.
            ft.detach(it)
        }
        if (fg == null) {
            // An unknown tag leaves fg null: nothing is added, no tab layout is selected, and
            // mCurrFragment becomes null.
            fg = when (tab) {
                TAG_TAB_HOME -> HomeFragment.newInstance()
                TAG_TAB_ME -> MeFragment.newInstance()
                else -> null //never happen!!!!!
            }
            fg?.let {
                ft.add(R.id.content_fl, it, tab)
            }
        } else {
            ft.attach(fg)
        }
        when (tab) {
            TAG_TAB_HOME -> homeTabLayout.isSelected = true
            TAG_TAB_ME -> meTabLayout.isSelected = true
        }
        mCurrFragment = fg
        ft.commit()
    }

}
