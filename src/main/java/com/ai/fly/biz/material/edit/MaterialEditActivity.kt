/*
 * Opens one material for editing, given either a material id (an intent extra or the ARouter
 * "bi_id" parameter) or a serialized MaterialItem. init reads these inputs, initListener connects
 * the view model's item and load-status LiveData to observers, and initData starts a load by id
 * while also showing any item that was passed in. dispatchMaterialItem fills the toolbar, hides
 * the status view, picks the edit fragment by category and then adds the recommended fragment. The
 * companion's forwardMaterialItem lets code outside the class reach that private path. initData
 * relies on the fields that init sets.
 */
package com.ai.fly.biz.material.edit

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.ai.fly.R
import com.ai.fly.biz.base.BizBaseActivity
import app.dialog.ListPopup
import com.ai.fly.view.AppToolbar
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import app.util.ToastUtils
import app.util.analytics.AnalyticsReporter
import com.bi.basesdk.pojo.MaterialItem
import com.dralavo.widget.MultiStatusView
import kotlin.jvm.JvmField
import app.material.edit.ExportClickListener
import app.material.edit.FeedbackChoiceListener
import app.material.edit.MaterialItemObserver
import app.material.edit.MaterialRecommendedFragment
import app.material.edit.StatusObserver
import app.material.edit.MaterialLoadViewModel

/**
 * 编辑具体的素材
 */
@Route(path = "/material/edit")
class MaterialEditActivity : BizBaseActivity() {
    @Autowired(name = "bi_id")
    @JvmField
    var materialId: String? = null

    var materialItem: MaterialItem? = null

    private var editFragment: Fragment? = null
    private var recommendFragment: MaterialRecommendedFragment? = null

    val viewModel: MaterialLoadViewModel by lazy {
        ViewModelProviders.of(this).get(MaterialLoadViewModel::class.java)
    }


    override fun getLayoutId(): Int = R.layout.activity_material_edit

    override fun init(): Boolean {
        ARouter.getInstance().inject(this)
        // The intent extra replaces the injected bi_id only when it is non-empty, so an extra of
        // "" or no extra keeps the ARouter value.
        intent.getStringExtra(KEY_MATERIAL_ID).let {
            materialId = if (TextUtils.isEmpty(it)) materialId else it
        }

        // The nullable cast gives null when the extra is absent.
        materialItem =
            intent.getSerializableExtra(KEY_MATERIAL_ITEM) as MaterialItem?
        return super.init()
    }

    private val multiStatusView: MultiStatusView by lazy {
        findViewById<View>(R.id.multi_status_view) as MultiStatusView
    }

    override fun initListener() {
        viewModel.getItems().observe(this, MaterialItemObserver(this))
        viewModel.getLoadStatus().observe(this, StatusObserver(this))
        multiStatusView.setOnClickListener(ExportClickListener(this))
    }

    override fun initData(savedInstanceState: Bundle?) {
        // With neither input, the screen only shows a toast: nothing loads, no fragment is added
        // and no permission is requested.
        if (materialItem == null && materialId == null) {
            ToastUtils.showToastText(getString(R.string.app_param_require_bi_id_or_material_item))
            return
        }

        // Both branches may run. The id starts a load, and a passed item is shown at once without
        // waiting for that load.
        materialId?.run {
            viewModel.loadMaterial(this)
        }

        dispatchMaterialItem(materialItem)

        requestPermissions(
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            REQUEST_CODE_CHECK_STORAGE_PERMISSION
        )
    }

    private fun dispatchMaterialItem(materialItem: MaterialItem?) {
        // A null item is ignored, so callers may forward unchecked results.
        materialItem ?: return

        this.materialItem = materialItem
        // The item's own id replaces materialId, so the recommended fragment is created for the
        // item actually shown.
        materialId = materialItem.bi_id

        multiStatusView.visibility = View.GONE
        AnalyticsReporter.getInstance().onEvent("MaterialShow", materialId)

        findViewById<AppToolbar?>(R.id.toolbarView)?.run {
            title = materialItem.bi_name ?: ""

            // A null or empty provider clears the subtitle instead of showing "provide by null" or
            // "provide by ".
            materialItem.provider.let {
                if (it.isNullOrEmpty()) {
                    setSubtitle(null)
                } else {
                    subtitle = "provide by ${materialItem.provider}"
                }
            }
        }

        // Only the three local categories get an edit fragment. For any other value a toast is
        // shown and editFragment keeps its earlier value, which is null on the first dispatch, so
        // nothing is placed.
        when (materialItem.bi_cate_type) {
            BI_CATE_GIF, BI_CATE_PIC, BI_CATE_VIDEO -> {
                // 本地资源、内置资源
                editFragment =
                    supportFragmentManager.findFragmentByTag(MaterialLocalVideoEditFragment::class.java.name)
                        ?: MaterialLocalVideoEditFragment.newInstance(materialItem, 0)
            }
            else -> {
                ToastUtils.showToastString("不支持的素材类型(${materialItem.bi_cate_type})，请升级到新版本")
            }
        }

        // The fragment is tagged with its class name, which is the tag looked up above, so a
        // recreated activity finds it again.
        editFragment?.run {
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragment_container, this, this::class.java.name)
                .commit()

            showRecommendedFragment()
        }
    }

    fun showRecommendedFragment() {
        // An already-held fragment ends the call, so repeated dispatches add only one recommended
        // fragment.
        recommendFragment?.run { return }
        recommendFragment =
            supportFragmentManager.findFragmentByTag(MaterialRecommendedFragment::class.java.name) as MaterialRecommendedFragment?
        if (recommendFragment == null) {
            // With a null materialId nothing is created or added.
            recommendFragment = materialId?.run { MaterialRecommendedFragment.newInstance(this) }
            recommendFragment?.run {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.recommended_container, this, this::class.java.name).commit()
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        setSupportActionBar(findViewById<AppToolbar>(R.id.toolbarView))
    }

    fun judgeNeedWaterPay(): Boolean {
        return false
    }

    fun checkCondition(isCheckLogin: Boolean): Boolean {
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.material_edit_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * The feedback entry opens a two-item popup, and the call still returns the superclass result
     * for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == R.id.action_feedback) {
            val titles =
                listOf<String>(getString(R.string.fb_title_bar_text), getString(R.string.fb_title_bar_text2))
            val popup = ListPopup(this, titles)
            popup.show(FeedbackChoiceListener(this))
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * These two keys are shared by the start helpers and init, so both sides read and write
         * the same extras.
         */
        private const val KEY_MATERIAL_ID = "key_material_id"
        private const val KEY_MATERIAL_ITEM = "key_material_item"

        /**
         * These are the only category values that dispatchMaterialItem accepts.
         */
        private const val BI_CATE_GIF = "local_sdk_gif"
        private const val BI_CATE_PIC = "local_sdk_pic"
        private const val BI_CATE_VIDEO = "local_sdk_video"

        private const val REQUEST_CODE_CHECK_STORAGE_PERMISSION: Int = 3434


        @JvmStatic
        fun startById(context: Context, materialId: String) {
            val intent = Intent(context, MaterialEditActivity::class.java)
            intent.putExtra(KEY_MATERIAL_ID, materialId)
            context.startActivity(intent)
        }

        @JvmStatic
        fun startByItem(context: Context, materialItem: MaterialItem) {
            val intent = Intent(context, MaterialEditActivity::class.java)
            intent.putExtra(KEY_MATERIAL_ITEM, materialItem)
            context.startActivity(intent)
        }

        @JvmStatic
        fun multiStatusViewOf(activity: MaterialEditActivity): MultiStatusView {
            return activity.multiStatusView
        }

        @JvmStatic
        fun forwardMaterialItem(activity: MaterialEditActivity, item: MaterialItem?) {
            activity.dispatchMaterialItem(item)
        }
    }

}
