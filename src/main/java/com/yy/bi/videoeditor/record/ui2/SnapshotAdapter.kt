/*
 * Adapter for a strip of thumbnail strings. Each row loads its image through the image service
 * with a selected or unselected placeholder and shows its 1-based index. setNewData counts the
 * non-empty entries into mSelectedPosition, and convert compares that count with each row's
 * position. The highlighted row is therefore the first slot after the filled ones.
 */
package com.yy.bi.videoeditor.record.ui2

import android.widget.ImageView

import com.bi.baseapi.service.image.IImageService
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yy.bi.videoeditor.R

import app.service.ServiceLocator

/**
 * 特效拍摄 - 缩略图列表适配器
 */
open class SnapshotAdapter: BaseQuickAdapter<String?, BaseViewHolder> {

    // 非空缩略图的数量，即当前高亮的位置
    var mSelectedPosition = 0
        /**
         * Only setNewData changes it.
         */
        private set

    constructor(data: List<String?>?): this(R.layout.item_effect_record, data)
    constructor(): this(R.layout.item_effect_record, ArrayList<String?>())
    /**
     * The other two constructors delegate here with the default item layout.
     */
    constructor(layoutResId: Int, data: List<String?>?): super(layoutResId, data)

    override fun convert(helper: BaseViewHolder?, item: String?) {

        helper?.run {
            var imageView: ImageView? = getView(R.id.snapshot_img)
            if (imageView != null) {
                val drawableResIt = if (this.layoutPosition == mSelectedPosition) R.drawable.ve_effect_record_img_seleted else R.drawable.ve_effect_record_img_unseleted
                ServiceLocator.ServiceRegistry.getService(IImageService::class.java)?.universalLoadUrl(item!!, imageView!!, drawableResIt, false, false, 2)
                if (item!!.contains("")) {
                    setVisible(R.id.snapshot_index, true)
                } else {
                    setVisible(R.id.snapshot_index, false)
                }
            }
        }

        // Shows the position as 1-based, so row 0 displays "1".
        helper?.setText(R.id.snapshot_index, (helper.layoutPosition + 1).toString())
    }

    override fun setNewData(data: MutableList<String?>?) {
        // Reset before counting, so counts from an earlier list do not add up.
        mSelectedPosition = 0

        data?.forEach {

            // Null entries also count, because null != "". For example, ["a", "b", "", ""] gives
            // 2, which highlights the third row.
            if (it != "") ++mSelectedPosition
        }

        super.setNewData(data)
    }
}
