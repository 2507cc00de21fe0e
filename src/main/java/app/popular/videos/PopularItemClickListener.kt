/*
 * Handles taps on popular list items. It logs a MomentClick event with the moment id, a fixed
 * "Popular" source and the country. It then opens the moment preview page with the tapped item as
 * the serializable "key_moment_wrap" extra.
 */
package app.popular.videos

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.dralavo.router.ARouterKeys
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ai.fly.files.CommonUtils
import app.util.analytics.AnalyticsReporter
import com.ai.fly.biz.popularvideo.PopularVideoListActivity

/**
 * item 点击
 * @property activity PopularVideoListActivity
 */
class PopularItemClickListener(val activity: PopularVideoListActivity) :
    BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View?, position: Int) {
        // Reads the item from the activity's adapter, not the adapter parameter, and throws if
        // that position holds no item.
        val data = activity.getMAdapter().getItem(position)!!
        data.let {
            var map = hashMapOf<String, String>()
            map.put("id",data.lMomId.toString())
            map.put("from", "Popular")
            map.put("country", CommonUtils.getCountry())
            AnalyticsReporter.getInstance().reportEventLog("MomentClick", "content", map)
            ARouter.getInstance().build(ARouterKeys.PagePath.MomentPreviewActivity).withSerializable("key_moment_wrap", it).navigation(activity)
        }
    }
}
