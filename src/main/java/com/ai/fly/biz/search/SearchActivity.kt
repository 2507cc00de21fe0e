/*
 * Runs a material search: the typed word is sent to SearchViewModel, and the results fill a
 * two-column grid whose empty view is a status view. The keyboard action, the results observer,
 * the keyboard-visibility callback and a delayed focus task are separate objects handed this
 * activity. The companion's static helpers give them access to the private doSearch and
 * isKeyBoardShowing. Tapping a result either follows an ad's link or opens the material editor.
 */
package com.ai.fly.biz.search

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.fly.R
import com.ai.fly.biz.base.BizBaseActivity
import app.home.CategoryMaterialAdapter
import com.ai.fly.biz.material.edit.MaterialEditActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import app.util.DisplayUtils
import com.dralavo.commonutil.util.SoftKeyBoardUtils
import app.util.analytics.AnalyticsReporter
import app.router.SchemeRouter
import com.dralavo.widget.MultiStatusView
import app.resourceselector.ui.SpaceItemDecoration
import app.search.SearchEditorActionListener
import app.search.SearchFocusRunnable
import app.search.SearchKeyboardShowCallback
import app.search.SearchResultObserver
import app.search.SearchViewModel

class SearchActivity : BizBaseActivity(), View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    companion object {
        /**
         * Static entry points let helper classes reach private members without widening their
         * visibility.
         */
        @JvmStatic fun callDoSearch(activity: SearchActivity) = activity.doSearch()
        @JvmStatic fun isKeyBoardShowing(activity: SearchActivity) = activity.isKeyBoardShowing
        @JvmStatic fun setKeyBoardShowing(activity: SearchActivity, showing: Boolean) { activity.isKeyBoardShowing = showing }
    }


    override fun getLayoutId(): Int = R.layout.search_activity

    private lateinit var mViewModel: SearchViewModel
    internal lateinit var mAdapter: CategoryMaterialAdapter
    internal lateinit var mMultiStatusView: MultiStatusView

    /**
     * Created once per activity, so the instance removed in onDestroy is the same one added in
     * initData.
     */
    private val onKeyboardShowListener: SoftKeyBoardUtils.OnKeyboardShowListener by lazy { SearchKeyboardShowCallback(this, this) }
    private var isKeyBoardShowing = false

    override fun initData(savedInstanceState: Bundle?) {
        mMultiStatusView =
            LayoutInflater.from(this).inflate(R.layout.include_multi_status_view, null) as MultiStatusView
        // Hidden at first, so nothing shows in the empty list before any search.
        mMultiStatusView.visibility = View.GONE

        mAdapter = CategoryMaterialAdapter(this)

        mAdapter.setEmptyView(mMultiStatusView)
        val itemDecoration = SpaceItemDecoration(DisplayUtils.dpToPx(8f), 0)
        itemDecoration.setIncludeEdge(true)
        itemDecoration.setIncludeVerticalEdge(true)
        findViewById<RecyclerView>(R.id.mRv).addItemDecoration(itemDecoration)
        findViewById<RecyclerView>(R.id.mRv).layoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.mRv).adapter = mAdapter
        mAdapter.setOnItemClickListener(this)
        findViewById<EditText>(R.id.mSearchViewEt).setOnEditorActionListener(SearchEditorActionListener(this))

        mViewModel = ViewModelProviders.of(this).get(SearchViewModel::class.java)
        mViewModel.resultData.observe(this, SearchResultObserver(this))

        SoftKeyBoardUtils.addOnKeyboardShowListener(findViewById<EditText>(R.id.mSearchViewEt), onKeyboardShowListener)
        // Posted on the edit text with a 500 ms delay, so it runs on the main thread some time
        // after initData returns.
        findViewById<EditText>(R.id.mSearchViewEt).postDelayed(SearchFocusRunnable(this), 500)
    }

    override fun onClick(v: View?) {
        when (v) {
            // when compares v against each looked-up view, so only clicks from these two views do
            // anything and all others fall through.
            findViewById<View>(R.id.mBtnBackIv) -> {
                SoftKeyBoardUtils.hideSoftInput(this, findViewById<EditText>(R.id.mSearchViewEt))
                finish()
            }
            findViewById<View>(R.id.mBtnSearchTv) -> {
                doSearch()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removal uses the same mSearchViewEt lookup as registration, pairing with the add in
        // initData.
        SoftKeyBoardUtils.removeOnKeyboardShowListener(findViewById<EditText>(R.id.mSearchViewEt), onKeyboardShowListener)
        SoftKeyBoardUtils.hideSoftInput(this, findViewById<EditText>(R.id.mSearchViewEt))
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // getItem yields null for a position outside the data, and such clicks are ignored.
        val imageItem = mAdapter.getItem(position)
        imageItem?.let {
            // Items whose bi_cate_type is "ad" never open the editor. They are routed by
            // action_url only when it is non-empty, so an ad with an empty link does nothing on
            // click.
            if ("ad" == it.bi_cate_type) {
                if (!TextUtils.isEmpty(it.action_url)) {
                    SchemeRouter.routeOrFallback(this, it.action_url)
                }
            } else {
                MaterialEditActivity.startByItem(this, it)
            }
            Unit
        }
    }

    private fun doSearch() {
        // Trimming makes blank input count as empty: "  cats " searches for "cats", while "   "
        // becomes "" and the method returns before anything else happens.
        val word = findViewById<EditText>(R.id.mSearchViewEt).text.toString().trim()

        if (TextUtils.isEmpty(word)) {
            return
        }

        // The keyboard is hidden and the loading view shown before the request. The analytics
        // event is sent only for words that reached the view model.
        SoftKeyBoardUtils.hideSoftInput(this, findViewById<EditText>(R.id.mSearchViewEt))
        showLoadingView()
        mViewModel.searchMaterial2(word)
        AnalyticsReporter.getInstance().onEvent("SearchPageSearchBtnClick", word)
    }
}
