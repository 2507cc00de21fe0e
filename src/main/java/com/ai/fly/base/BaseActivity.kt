/*
 * Provides the shared activity startup sequence. onCreate first sets the content layout, then sets
 * up the status bar from feature flags, and only then runs the subclass hooks init, initView,
 * initListener and initData in that order. If init returns false, the activity is finished
 * instead. Feature bits come from requestActivityFeature, checkFeature fills in defaults, and
 * initFeature turns them into an ImmersionBar that is kept in mImmersionBar and destroyed in
 * onDestroy. The loading view comes from the subclass's createLoadingView on first show and is
 * reused after that.
 */
package com.ai.fly.base

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.device.DeviceModel
import com.gyf.barlibrary.ImmersionBar
import app.base.BaseActivityForwarder
import app.base.LoadingView as ILoadingView

/**
 * 基类
 *
 */
abstract class BaseActivity : AppCompatActivity() {

    fun showLoadingView(loadText: String) {
        showLoadingView()
    }

    fun hideLoadingView() {
        mILoadingView?.dismiss()
    }

    /**
     * 加载等待提示View
     */
    protected var mILoadingView: ILoadingView? = null

    private var mFeatures = 0

    /**
     * 沉浸式状态栏，可单独设置
     */
    protected var mImmersionBar: ImmersionBar? = null


    abstract fun createLoadingView(): ILoadingView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //初始化界面
        initContentLayout()
        //初始化Feature
        initFeature()
        // init runs after the content view and status bar are set. Returning false skips every
        // later hook.
        if (init()) {
            //初始化各View
            initView(savedInstanceState)
            //初始化各种监听
            initListener()
            //初始化数据
            initData(savedInstanceState)
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mImmersionBar != null)
            mImmersionBar!!.destroy()
    }

    protected open fun initData(savedInstanceState: Bundle?) {}


    /**
     * 取布局文件
     *
     * @return 布局文件ID
     */
    abstract fun getLayoutId(): Int

    fun getLayoutView(): View? {
        return null
    }

    /**
     * 初始化各View
     *
     * @param savedInstanceState 备份信息
     */
    protected open fun initView(savedInstanceState: Bundle?) {
    }

    /**
     * 初始化
     *
     * @return 是否初始化成功
     */
    protected open fun init(): Boolean {
        return true
    }

    /**
     * 初始化各种监听
     */
    protected open fun initListener() {}

    /**
     * 键盘状态改变监听时回调
     *
     * @param isPopup        键盘是否是弹出状态
     * @param keyboardHeight 键盘高度
     */
    fun onKeyboardChange(isPopup: Boolean, keyboardHeight: Int) {}


    /**
     * 子类告诉基类是否需要 Activity Feature 功能
     *
     * @return BaseActivity 中实现的功能标识
     */
    protected open fun requestActivityFeature(): Int {
        // By default this requests both bits that initFeature reads: 0x20 for fitsSystemWindows
        // and 0x80 for dark status-bar text.
        return 0x20 or 0x80
    }

    /**
     * 初始化 View
     */
    private fun initContentLayout() {
        val layoutId = getLayoutId()
        val layoutView = getLayoutView()
        // When there is neither a positive layout id nor a view, no content view is set here.
        if (layoutId <= 0 && layoutView == null) {
            return
        }

        // A positive layout id takes priority over a view when both are supplied.
        if (layoutId > 0) {
            setContentView(layoutId)
        } else {
            setContentView(layoutView)
        }
    }

    /**
     * 初始化feature
     */
    private fun initFeature() {

        mFeatures = requestActivityFeature()

        mFeatures = checkFeature(mFeatures)

        val statusBarDarkText = mFeatures and 0x80 != 0
        val immersionStatusBar = mFeatures and 0x20 != 0

        val sb = ImmersionBar.with(this)
        mImmersionBar = sb
        // A fully transparent status bar is used only when both conditions hold: Android 6.0 or
        // later, and not a device that DeviceModel reports as Galaxy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !DeviceModel.isGalaxyDevice()) {
            sb.transparentStatusBar()
        } else {
            //低于 Android 6.0 或三星设备，使用半透明状态栏颜色
           sb.statusBarColor(R.color.color_status_bar_half_transparent)
        }

        sb.statusBarDarkFont(statusBarDarkText)

        // The 0x20 bit is passed straight through, so with the default features this is true.
        sb.fitsSystemWindows(immersionStatusBar)
        sb.flymeOSStatusBarFontColor(if (statusBarDarkText) R.color.color_666 else R.color.color_fff)
        sb.setOnKeyboardListener(BaseActivityForwarder(this))

        // The subclass hook runs after the defaults so it can override them, and before init
        // applies the configuration.
        initImmersionBar(sb)

        sb.init()
    }

    /**
     * 初始化 ImmersionBar
     */
    protected open fun initImmersionBar(immersionBar: ImmersionBar) {

    }

    /**
     * 显示Loading效果
     */
    fun showLoadingView() {
        // The view is created and prepared only once; later calls just show the existing instance.
        if (mILoadingView == null) {
            mILoadingView = createLoadingView()
            mILoadingView!!.prepare()
        }
        mILoadingView!!.show()
    }

    /**
     * 校验 Feature 功能，未设置的属性采用默认值。
     *
     * @param feature [requestActivityFeature] 中的 result
     */
    fun checkFeature(feature: Int): Int {
        // Example: a request of 0x40 already has a bit from 0x60 set, so no 0x20 is added, but it
        // has no bit from 0x180, so the result is 0x40 or 0x80 = 0xC0. A request of 0 becomes
        // 0xA0.
        var feature = feature
        //0x20、0x40 都未设置时，默认加上 0x20
        if (feature and 0x60 == 0) {
            feature = feature or 0x20
        }
        //0x80、0x100 都未设置时，默认加上 0x80
        if (feature and 0x180 == 0) {
            feature = feature or 0x80
        }
        return feature
    }

    companion object

}
