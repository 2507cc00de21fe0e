/*
 * Settings screen that routes clicks on feedback, contact, clear cache, user agreement, debug and
 * logout views to one onClick. The cache size is computed asynchronously through CacheCleanHelper.
 * CacheSizeCallback and CacheClearedCallback write it back through the static setters, because the
 * fields are private. cacheCleanHelper is set in initListeners and viewModel in initArguments;
 * reading either lateinit earlier throws UninitializedPropertyAccessException.
 */
package app.account

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.ai.fly.R
import com.ai.fly.biz.setting.DebugActivity
import com.ai.fly.biz.setting.FeedbackActivity
import com.dralavo.webview.CommonWebViewActivity
import app.account.contact.ContactUsDialog
import app.dialog.AlertDialogHelper
import app.ui.base.ViewCacheMvpFragment
import app.ui.util.ToastUtil
import app.util.analytics.AnalyticsReporter

/**
 * 设置界面UI
 *
 */
class SettingFragment : ViewCacheMvpFragment(), View.OnClickListener {

    private lateinit var cacheCleanHelper: CacheCleanHelper

    /**
     * Last computed cache size; it stays 0 until a calculation finishes and is set back to 0 after
     * clearing.
     */
    private var cacheSize = 0L

    private var cacheSizeStr: String? = null

    private lateinit var viewModel: AccountViewModel

    /**
     * Static accessors that let the listener and callback classes in this package reach the
     * fragment's private state.
     */
    companion object {
        /**
         * 构造函数
         */
        @JvmStatic
        fun newInstance(): SettingFragment {
            return SettingFragment();
        }

        @JvmStatic
        fun refreshCacheSize(fragment: SettingFragment) {
            fragment.calculateCacheSize()
        }

        @JvmStatic
        fun getCacheCleanHelper(fragment: SettingFragment): CacheCleanHelper {
            return fragment.cacheCleanHelper
        }

        @JvmStatic
        fun getViewModel(fragment: SettingFragment): AccountViewModel {
            return fragment.viewModel
        }

        @JvmStatic
        fun setCacheSize(fragment: SettingFragment, size: Long) {
            fragment.cacheSize = size
        }

        @JvmStatic
        fun setCacheSizeStr(fragment: SettingFragment, sizeStr: String?) {
            fragment.cacheSizeStr = sizeStr
        }
    }

    //********************************* Initialize *********************************

    override fun getLayoutId() = R.layout.fragment_setting

    override fun initArguments(bundle: Bundle?) {
        super.initArguments(bundle)

        // Scoped to this fragment, so LogoutDialogListener gets the same instance through
        // getViewModel.
        viewModel = ViewModelProviders.of(this).get(AccountViewModel::class.java)

        // Needs the view to exist already; the button is shown only if the user is logged in at
        // this moment.
        requireView().findViewById<TextView>(R.id.mBtnLogout).visibility =
            if (viewModel.isLoggedIn()) View.VISIBLE else View.GONE
    }

    override fun initViews() {
        requireView().findViewById<LinearLayout>(R.id.mFeedbackLayout).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.mContactUsLayout).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.mClearCacheLayout).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.mUserAgreementPrivacyLayout).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.mDebugLayout).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.mBtnLogout).setOnClickListener(this)
    }

    override fun initListeners() {
        cacheCleanHelper = CacheCleanHelper()
        // Without write-storage permission no size is computed and cacheSize stays 0.
        if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            calculateCacheSize()
        }
    }

//********************************* Click Event *********************************

    /**
     * 按钮点击事件
     */
    override fun onClick(v: View?) {
        // Each branch finds the view by id again and compares references; a click from any other
        // view does nothing.
        if (v == requireView().findViewById<LinearLayout>(R.id.mFeedbackLayout)) {
            // 意见反馈
            activity?.let {
                FeedbackActivity.startFeedback(it, 1, "")
                AnalyticsReporter.getInstance()
                    .onEvent("FeedbackBtnClick")
            }
        } else if (v == requireView().findViewById<LinearLayout>(R.id.mClearCacheLayout)) {
            // 存储空间管理
            if (hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                confirmClearCache()
            } else {
                val permissions = arrayOf<String?>(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )

                // Neither CacheSizeRefreshRunnable nor NoOpRunnable opens the dialog, so after a
                // size is computed the user must click again to clear.
                requestPermissions(
                    permissions,
                    200,
                    CacheSizeRefreshRunnable(this),
                    NoOpRunnable
                )
            }

        } else if (v == requireView().findViewById<LinearLayout>(R.id.mContactUsLayout)) {
            //联系我们
            ContactUsDialog(activity as Context).show()
        } else if (v == requireView().findViewById<LinearLayout>(R.id.mUserAgreementPrivacyLayout)) {
            // Opens the shared web view activity, passing the agreement page address and a
            // localized title as extras.
            val intent = Intent(activity, CommonWebViewActivity::class.java)
            intent.putExtra("url", "http://static.example/userpolicy/agreement.html")
            intent.putExtra("title", resources.getString(R.string.setting_privacy_policy_title))
            startActivity(intent)
        } else if (v == requireView().findViewById<LinearLayout>(R.id.mDebugLayout)) {
            DebugActivity.start(activity)
        } else if (v == requireView().findViewById<TextView>(R.id.mBtnLogout)) {
            //退出
            AnalyticsReporter.getInstance()
                .onEvent("SettingLogoutBtnClick")

            confirmLogout()
        }
    }

    //********************************* Private Method *********************************

    /**
     * 计算缓存
     */
    private fun calculateCacheSize() {
        // Returns at once; CacheSizeCallback later updates the text and the stored values.
        cacheCleanHelper.getCacheSize(CacheSizeCallback(this))
    }

    /**
     * 询问是否清理缓存
     */
    private fun confirmClearCache() {
        // Example: with cacheSize 0, as before any calculation or right after clearing, only the
        // no-cache toast appears.
        if (cacheSize <= 0L) {
            ToastUtil.show(R.string.setting_no_cache_tips)
        } else {
            // With no attached activity, no dialog is shown.
            activity?.let {
                val dialog = AlertDialogHelper(it);
                dialog.setCancelTextRes(R.string.cancel)
                dialog.setOkTextRes(R.string.yes)
                dialog.setMessageRes(R.string.setting_clear_cache_msg)
                dialog.setOnClickListener(CacheClearDialogListener(this))
                dialog.show()
            }
        }
    }

    /**
     *  退出登录确认对话框
     */
    private fun confirmLogout() {
        activity?.let {
            val dialog = AlertDialogHelper(it)
            dialog.setCancelTextRes(R.string.cancel)
            dialog.setOkTextRes(R.string.yes)
            dialog.setMessageRes(R.string.logout_confirm_dialog_msg)
            dialog.setOnClickListener(LogoutDialogListener(this))
            dialog.show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
