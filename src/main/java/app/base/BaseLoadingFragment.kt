/*
 * Fragment base that inflates getLayoutId once and reuses that root view on later onCreateView
 * calls, then runs initArguments, initViews and initListeners in that order. A loading indicator
 * is built lazily through createLoadingView, prepared once, then shown or dismissed on demand;
 * findViewById2 searches the cached root view.
 */
package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ai.fly.base.BaseFragment
import androidx.annotation.IdRes

/** @Desc 带加载框的 BaseFragment */
abstract class BaseLoadingFragment : BaseFragment() {

    /**
     * Null until the first showLoadingDialog, so dismissLoading before that does nothing.
     */
    private var loadingView: LoadingView? = null
    private var rootView: View? = null

    fun showLoading(loadText: String) {
        showLoadingDialog()
    }

    fun <T : View?> findViewById2(@IdRes id: Int): T? {
        // Returns null until onCreateView has run, since rootView is only set there.
        return rootView?.findViewById<T?>(id)
    }

    fun dismissLoading() {
        loadingView?.dismiss()
    }

    fun showLoadingDialog() {
        if (loadingView == null) {
            loadingView = createLoadingView()
            // prepare runs only when the indicator is first built, matching LoadingView's run-once
            // rule; later calls only show it.
            loadingView!!.prepare()
        }
        loadingView!!.show()
    }

    fun getRootView(): View? = rootView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false)
        } else {
            // 复用已有的根布局，先从原父布局中移除
            if (rootView?.parent != null) {
                (rootView?.parent as ViewGroup).removeView(rootView)
            }
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initArguments(savedInstanceState)
        initViews()
        initListeners()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    abstract fun getLayoutId(): Int

    abstract fun createLoadingView(): LoadingView

    open fun initArguments(savedInstanceState: Bundle?) {}

    open fun initViews() {}

    open fun initListeners() {}
}
