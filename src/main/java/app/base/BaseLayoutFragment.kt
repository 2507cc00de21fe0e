/*
 * DialogFragment base that inflates its layout once and keeps that root view when the view is
 * re-created, then runs subclass hooks in a fixed order after the view exists.
 */
package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

abstract class BaseLayoutFragment : DialogFragment() {

    private var rootView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            // The layout resource id comes from createLoadingView; attachToRoot is false because
            // the fragment manager adds the returned view itself.
            rootView = inflater.inflate(createLoadingView(), container, false)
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

        // Hooks run in this order: initArguments, getLayoutId, then getRootView; each defaults to
        // a no-op.
        initArguments(savedInstanceState)

        getLayoutId()
        getRootView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    abstract fun createLoadingView(): Int

    open fun initArguments(savedInstanceState: Bundle?) {}

    open fun getLayoutId() {}

    open fun getRootView() {}
}
