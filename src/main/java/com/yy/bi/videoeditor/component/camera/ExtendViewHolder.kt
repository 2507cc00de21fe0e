package com.yy.bi.videoeditor.component.camera

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder

/**
 * A view holder that keeps the payloads of its latest bind, so convert can tell a partial refresh
 * from a full one.
 */
class ExtendViewHolder(view: View) : BaseViewHolder(view) {
    var payloads: MutableList<Any>? = null
}
