/*
 * Grid adapter for moment covers. Every cover gets one height computed from the screen width and
 * loads its image through an image loader. Each time a cell is attached to the window, a
 * MomentShow event is reported with the moment id, the mFrom source and the country.
 */
package app.user.videos.adapter

import android.widget.ImageView
import com.ai.fly.R
import com.ai.fly.base.wup.VF.MomentWrap
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ai.fly.files.CommonUtils
import app.files.ImageLoader2
import app.files.ImageLoaderFactory
import app.util.DisplayUtils
import app.util.analytics.AnalyticsReporter

/**
 * 作品Adapter
 */
class UserVideoAdapter(private val mFrom: String) :
    BaseQuickAdapter<MomentWrap, BaseViewHolder>(
        R.layout.user_video_grid_item
    ) {

    private var mItemHeight: Int = 0

    init {
        // Three columns share the screen width minus 4dp, and the height keeps a 119:168 ratio.
        // For example, 1080px with 4dp=12px gives w=356, and 356*168/119 gives a height of 502.
        val w = (DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(4f)) / 3
        mItemHeight = w * 168 / 119
    }
    override fun convert(holder: BaseViewHolder?, item: MomentWrap?) {

        val ivCover: ImageView? = holder?.getView(R.id.video_cover_iv)
        ivCover?.let {
            it.layoutParams?.height = mItemHeight
        }

        // A new loader is created on each bind.
        val imageLoader: ImageLoader2<ImageView> = ImageLoaderFactory.createForContext(mContext)
        imageLoader.load(ivCover, item?.tVideo?.sCoverUrl)
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        // adapterPosition can be -1. getItem then returns null, and the id is logged as the text
        // "null".
        var data=this.getItem(holder.adapterPosition)
        var map = hashMapOf<String, String>()
        map.put("id",data?.lMomId.toString())
        map.put("from", mFrom)
        map.put("country", CommonUtils.getCountry())
        AnalyticsReporter.getInstance().reportEventLog("MomentShow", "content", map)
    }

    companion object

}
