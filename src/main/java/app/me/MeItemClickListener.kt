/*
 * Handles a tap on a grid moment. While the fragment is attached to an activity, it reports a
 * MomentClick analytics event with the moment's id, a fixed "Popular" source and the device
 * country. It then opens the moment preview screen, passing the whole wrapper as a serializable
 * extra.
 */
package app.me

import android.view.View
import app.util.analytics.AnalyticsReporter
import com.alibaba.android.arouter.launcher.ARouter
import com.dralavo.router.ARouterKeys
import com.ai.fly.files.CommonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class MeItemClickListener(val fragment: MeFragment) : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        fragment.run {
            activity?.also {
                // Throws if the position has no item.
                val wrap = fragment.adapter.getItem(position)!!
                val params = HashMap<String, String>()
                params["id"] = wrap.lMomId.toString()
                params["from"] = "Popular"
                params["country"] = CommonUtils.getCountry()
                AnalyticsReporter.getInstance().onEvent("MomentClick", "content", params)
                ARouter.getInstance().build(ARouterKeys.PagePath.MomentPreviewActivity).withSerializable("key_moment_wrap", wrap).navigation(it)
            }
        }
    }
}
