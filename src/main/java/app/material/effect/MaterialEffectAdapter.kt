/*
 * Shows material effects as circular thumbnails with their download state, tracks which one is
 * selected, and downloads a selected material that is not yet on disk. selectIndex moves the
 * selected flag and calls downloadMaterial, whose RxJava download reports through DownloadConsumer
 * and DownloadErrorConsumer; these change the shared item and refresh its row with payload 1.
 * Adapter positions are treated as data index plus one throughout. Rows refreshed with a payload
 * keep their thumbnail and either apply the hideOther rule or update only the download views.
 * onDestory cancels downloads still running.
 */
package app.material.effect

import android.content.Context
import android.view.View
import android.widget.ImageView
import app.util.DisplayUtils
import app.util3.NetworkUtils2
import app.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.yy.bi.videoeditor.R
import com.yy.bi.videoeditor.component.camera.ExtendViewHolder
import com.yy.bi.videoeditor.component.camera.MaterialDownloadView
import com.yy.bi.videoeditor.component.camera.MaterialItemInfo
import com.yy.mobile.http.download.DownloadMgr
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import log.util.KLog

class MaterialEffectAdapter(
        val context: Context,
        list: MutableList<MaterialItemInfo>
) : BaseQuickAdapter<MaterialItemInfo, ExtendViewHolder>(R.layout.ve_effect_item, list) {
    /**
     * Receives row clicks and the full data list once the selected item is downloaded.
     */
    var effectSelectListener: IEffectSelectListener? = null
    /**
     * When true, partial refreshes hide every row except the one at the selected index plus one;
     * full binds do not check it.
     */
    var hideOther = false
    /**
     * 60dp in pixels, the size thumbnails are loaded at.
     */
    private val dip60 = DisplayUtils.dpToPx(60f)
    /**
     * Holds every download subscription so onDestory can cancel them together.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Seeds each item from whether its material is already on disk: DOWNLOADED with progress 1, or
     * NONE with 0.
     */
    init {
        for (item in data) {
            if (item.materialItem.isDownloaded) {
                item.progress = 1f
                item.downloadState = MaterialItemInfo.DownloadState.DOWNLOADED
            } else {
                item.progress = 0f
                item.downloadState = MaterialItemInfo.DownloadState.NONE
            }
        }
    }

    /**
     * Returns the data index of the first selected item, or 1 when none is selected.
     */
    fun getSelectIndex(): Int {
        data.forEachIndexed { index, materialItemInfo ->
            if (materialItemInfo.selected) {
                return index
            }
        }
        return 1
    }

    /**
     * Cancels running downloads; with RxJava's CompositeDisposable, a download started afterwards
     * is disposed as soon as it is added.
     */
    fun onDestory() {
        compositeDisposable.dispose()
    }

    override fun createBaseViewHolder(view: View): ExtendViewHolder {
        return ExtendViewHolder(view)
    }

    /**
     * Stores payloads on the holder before the base bind, because convert gets no payloads and
     * reads them from the holder.
     */
    override fun onBindViewHolder(holder: ExtendViewHolder, position: Int, payloads: MutableList<Any>) {
        holder.payloads = payloads
        super.onBindViewHolder(holder, position, payloads)
    }

    override fun convert(helper: ExtendViewHolder?, item: MaterialItemInfo?) {
        if ((helper?.payloads?.size ?: 0) > 0) {
            // Visibility-only refresh: with hideOther on, a row stays visible only if its position
            // equals the selected index plus one, e.g. selected index 3 keeps position 4.
            if (helper?.payloads?.getOrNull(0) == CHANGE_HIDE_FLAG) {
                val pos = helper!!.layoutPosition
                if (hideOther && pos != getSelectIndex() + 1) {
                    helper.itemView.visibility = View.INVISIBLE
                } else {
                    helper.itemView.visibility = View.VISIBLE
                }
                return
            }

            // Other payloads also obey hideOther and skip the download views while it is on.
            if (hideOther) {
                if (helper?.layoutPosition != getSelectIndex() + 1) {
                    helper?.itemView?.visibility = View.INVISIBLE
                } else {
                    helper?.itemView?.visibility = View.VISIBLE
                }
                return
            }
            helper?.itemView?.visibility = View.VISIBLE

            helper?.setVisible(com.yy.bi.videoeditor.R.id.ve_effect_record_download_img,
                    item?.downloadState == MaterialItemInfo.DownloadState.NONE)
            helper?.setVisible(com.yy.bi.videoeditor.R.id.ve_effect_record_filter_img,
                    item?.downloadState == MaterialItemInfo.DownloadState.DOWNLOADING)

            helper?.setVisible(com.yy.bi.videoeditor.R.id.ve_effect_record_download_progress,
                    item?.downloadState == MaterialItemInfo.DownloadState.DOWNLOADING)

            // A partial refresh sets the progress view's visibility and switches its animation.
            when (item?.downloadState) {
                MaterialItemInfo.DownloadState.NONE -> {
                    helper?.getView<MaterialDownloadView>(com.yy.bi.videoeditor.R.id.ve_effect_record_download_progress)?.stopAnim()
                }
                MaterialItemInfo.DownloadState.DOWNLOADING -> {
                    helper?.getView<MaterialDownloadView>(com.yy.bi.videoeditor.R.id.ve_effect_record_download_progress)?.startAnim()
                }
                MaterialItemInfo.DownloadState.DOWNLOADED -> {
                    helper?.getView<MaterialDownloadView>(com.yy.bi.videoeditor.R.id.ve_effect_record_download_progress)?.stopAnim()
                }
                else -> {
                }
            }
        } else {
            // A full bind loads the preview, circle-cropped at 60dp, and sets all three state
            // views explicitly.
            helper?.getView<ImageView>(com.yy.bi.videoeditor.R.id.ve_effect_record_img)?.let {
                Glide.with(context)
                        .load(item?.materialItem?.previewImgUrl)
                        .override(dip60, dip60)
                        .centerCrop()
                        .placeholder(R.drawable.placeholder_default)
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .into(it)
            }

            when (item?.downloadState) {
                MaterialItemInfo.DownloadState.NONE -> {
                    helper?.setVisible(com.yy.bi.videoeditor.R.id.ve_effect_record_download_img, true)
                    helper?.setVisible(com.yy.bi.videoeditor.R.id.ve_effect_record_download_progress, false)
                    helper?.setVisible(com.yy.bi.videoeditor.R.id.ve_effect_record_filter_img, false)
                    helper?.getView<MaterialDownloadView>(com.yy.bi.videoeditor.R.id.ve_effect_record_download_progress)?.stopAnim()
                }
                MaterialItemInfo.DownloadState.DOWNLOADING -> {
                    helper?.setVisible(com.yy.bi.videoeditor.R.id.ve_effect_record_download_img, false)
                    helper?.setVisible(com.yy.bi.videoeditor.R.id.ve_effect_record_download_progress, true)
                    helper?.setVisible(com.yy.bi.videoeditor.R.id.ve_effect_record_filter_img, true)
                    helper?.getView<MaterialDownloadView>(com.yy.bi.videoeditor.R.id.ve_effect_record_download_progress)?.startAnim()
                }
                MaterialItemInfo.DownloadState.DOWNLOADED -> {
                    helper?.setVisible(com.yy.bi.videoeditor.R.id.ve_effect_record_download_img, false)
                    helper?.setVisible(com.yy.bi.videoeditor.R.id.ve_effect_record_download_progress, false)
                    helper?.setVisible(com.yy.bi.videoeditor.R.id.ve_effect_record_filter_img, false)
                    helper?.getView<MaterialDownloadView>(com.yy.bi.videoeditor.R.id.ve_effect_record_download_progress)?.stopAnim()
                }
                else -> {
                }
            }
        }

        // Set on every bind, partial ones included, replacing the previous listener.
        helper?.itemView?.setOnClickListener(ItemClickListener(this, helper))
    }

    /**
     * Moves the selection from the last selected item to pos and refreshes both rows; with nothing
     * selected, index 0 counts as the old one. Moving from index 2 to 4 refreshes positions 3 and
     * 5.
     */
    fun selectIndex(pos: Int) {
        var selected = 0
        data.forEachIndexed { index, item ->
            if (item.selected) {
                selected = index
            }
        }
        // Choosing the item already selected does nothing, so no download or listener call
        // repeats.
        if (selected == pos) {
            return
        }

        data.getOrNull(selected)?.selected = false
        notifyItemChanged(selected + 1, 1)

        // getOrNull ignores an out-of-range pos, but the refresh below still targets pos plus one.
        data.getOrNull(pos)?.selected = true
        notifyItemChanged(pos + 1, 1)

        // A downloaded item is reported at once; otherwise DownloadConsumer reports it when the
        // download ends, if it is still selected.
        data.getOrNull(pos)?.let {
            if (it.downloadState == MaterialItemInfo.DownloadState.DOWNLOADED) {
                effectSelectListener?.onListChanged(data)
            } else {
                downloadMaterial(it, pos + 1)
            }
        }
    }

    /**
     * pos is the adapter position to refresh, not the data index.
     */
    fun downloadMaterial(item: MaterialItemInfo, pos: Int) {
        // Skips items downloading or downloaded, so selecting again starts no duplicate download.
        if (item.downloadState == MaterialItemInfo.DownloadState.DOWNLOADING ||
                item.downloadState == MaterialItemInfo.DownloadState.DOWNLOADED) {
            return
        }

        // When getNetworkType returns -1 a toast is shown and the state stays NONE, so a later
        // call can try again.
        if (NetworkUtils2.getNetworkType() == -1) {
            ToastUtils.showToastRes(R.string.str_null_network)
            return
        }

        KLog.warn("MaterialEffectAdapter", "downloadMaterial")
        // The state changes before the request so the row shows progress at once and a repeat call
        // is blocked.
        item.downloadState = MaterialItemInfo.DownloadState.DOWNLOADING
        item.progress = 0f
        notifyItemChanged(pos, 1)

        // The download runs on the IO scheduler and its callbacks run on the main thread, where
        // they change the item and notify the adapter.
        compositeDisposable.add(DownloadMgr.getIns()
                .downloadWithProgress(item.materialItem.resourceURL(), item.materialItem.resourcePath())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        DownloadConsumer(this, item, pos),
                        DownloadErrorConsumer(this, item, pos)
                )
        )
    }

    /**
     * onItemClick gets the layout position; onListChanged gets the whole data list.
     */
    interface IEffectSelectListener {
        fun onItemClick(position: Int)

        fun onListChanged(data: List<MaterialItemInfo>)
    }

    companion object {
        /**
         * A payload equal to this makes convert only set row visibility.
         */
        private const val CHANGE_HIDE_FLAG = 2
    }
}
