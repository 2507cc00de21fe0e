/*
 * A form input that records one or more camera clips through EffectRecordActivity and keeps, for
 * each camera slot, the recorded video path and a first-frame thumbnail path. initData fills the
 * two parallel lists from the bean's selectData, or with one empty string per camera slot.
 * setFragment wires the title and icon to a shared click listener and, when the bean has more than
 * one camera slot, inflates a horizontal thumbnail list backed by the same firstFrameList
 * instance. Every click requests permissions before recording. onActivityResult merges the
 * recording back into selectData, refills both lists in place and refreshes the views.
 */
package app.videoedit.input

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bi.baseapi.media.EffectRecordData
import com.bi.baseapi.service.image.IImageService
import com.bi.basesdk.pojo.InputBean
import com.bi.baseui.imageview.XuanCornerImageView
import com.bi.utils.PermissionUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.yy.bi.videoeditor.R
import com.yy.bi.videoeditor.record.EffectRecordActivity
import com.yy.bi.videoeditor.report.VESrvMgr
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.defs.obj.Property
import com.yy.mobile.util.pref.SharedPrefUtils
import app.login2.LoginHelper
import app.popup.TipsPopWindow
import app.service.ServiceLocator

class InputOpenCameraComponent(context: Context, container: ViewGroup, posInFormList: Int) : BaseInputComponent<EffectRecordData?>(context, container, posInFormList) {

    /**
     * Inflated only in setFragment, and only when the bean has more than one camera slot.
     */
    private var multiViewStub: ViewStub? = null
    private var recyclerView: RecyclerView? = null
    private var multiAdapter: MultiCameraAdapter? = null

    private var rootView: View? = null

    private var multTvTitle: TextView? = null
    private var tvTitle: TextView? = null
    private var ivIcon: ImageView? = null
    private var multiView: View? = null

    /**
     * One instance serves both the icon and the title, so the two behave the same.
     */
    private val clickListener = OpenCameraClickListener(this)
    /**
     * Recorded video path per camera slot; an empty string marks a slot that is not filled yet.
     * getUserInputData hands out this same instance.
     */
    private val userInputList: ArrayList<String> = ArrayList()
    /**
     * Thumbnail path per slot; MultiCameraAdapter is built on this exact list, so it is cleared
     * and refilled in place and never reassigned.
     */
    private val firstFrameList: ArrayList<String> = ArrayList()

    override fun getView(): View? {
        return rootView
    }

    private fun inflateViews(context: Context, container: ViewGroup) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ve_input_open_camera, container, false)
        multiViewStub = rootView?.findViewById(R.id.multi_camera_layout)
    }

    override fun initViews(context: Context, container: ViewGroup) {
        inflateViews(context, container)
    }

    /**
     * Fails when any slot is still an empty string, unless ignoreValid is set; for example
     * ["a.mp4", ""] fails, while an empty list passes.
     */
    override fun checkValidity(showToast: Boolean): Boolean {
        var userNotInputAny = false
        for (data in userInputList) {
            if (data == "") {
                userNotInputAny = true
            }
        }
        if (userNotInputAny && !inputBean.ignoreValid) {
            if (inputBean != null && showToast) {
                VESrvMgr.getInstance().toastSrv.error(appContext, inputBean.tips)
            }
            return false
        }
        return true
    }

    /**
     * An index of -1 starts a full recording with the whole bean and the current selection. Any
     * other index re-records that single slot using a one-camera copy of the bean.
     */
    fun itemClick(replaceIndex: Int) {
        var data: Any? = null
        if (replaceIndex != -1) {//替换视频
            val info = EffectRecordData()
            info.index = 0
            info.state = 0
            info.replaceIndex = replaceIndex
            info.durationList = arrayListOf(0f)
            info.videoList = ArrayList()
            info.shadowList = ArrayList()
            info.firstFrameList = ArrayList()
            // The shadow comes from the previous slot: replaceIndex 2 reads shadowList[1]. If
            // there is none, the new shadowList stays empty.
            val shadowPath = (inputBean.selectData as? EffectRecordData)?.shadowList?.getOrNull(replaceIndex - 1)
            if (shadowPath != null) {
                info.shadowList?.add(shadowPath)
            }
            val list = ArrayList<InputBean.CameraInfo>()
            // multiCameraInfo is replaced on the clone, not on inputBean, so the form keeps its
            // full slot list.
            val mBean = inputBean.clone()
            val mInfo = mBean.multiCameraInfo[replaceIndex]
            mInfo.enable_shadow = false
            list.add(mInfo)
            mBean.multiCameraInfo = list
            // The pick request code brings the result back to onActivityResult; "4" matches key2
            // reported there.
            EffectRecordActivity.start(fragment, pickRequestCode.toInt(), resourceDir, mBean, info, "4")
        } else {//新加视频
            data = inputBean.selectData as? EffectRecordData
            EffectRecordActivity.start(fragment, pickRequestCode.toInt(), resourceDir, inputBean, data, "4")
        }

        val map = Property()
        map.putString("key1", reportKey)
        HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13603", "0001", map)
    }

    override fun setFragment(fragment: Fragment) {
        super.setFragment(fragment)
        multTvTitle = rootView?.findViewById(R.id.title_tv)
        // A "%d" in the title is filled with the multiPath count, so "Take %d clips" with 3 paths
        // shows "Take 3 clips".
        if (inputBean.title.contains("%d")) {
            multTvTitle?.text = String.format(inputBean.title, inputBean.getMultiPath().size)
        } else {
            multTvTitle?.text = inputBean.title
        }
        ivIcon = rootView?.findViewById(R.id.choose_tv)
        ivIcon?.setOnClickListener(clickListener)
        multTvTitle?.setOnClickListener(clickListener)
        ivIcon?.let {
            // The emptiness test is on the last thumbnail, but the first one is what gets loaded.
            if (!firstFrameList.isEmpty() && firstFrameList.last().isNotEmpty()) {
                Glide.with(fragment.context!!).load(firstFrameList[0]).centerCrop().into(it)
            }
        }

        // The list layout is built here but stays hidden until there is a selection or a recording
        // result.
        if ((inputBean.multiCameraInfo?.size ?: 0) > 1) {
            multiView = multiViewStub?.inflate()
            tvTitle = multiView?.findViewById(R.id.take_video_replace_text)
            if (inputBean.title.contains("%d")) {
                tvTitle?.text = String.format(inputBean.title, inputBean.multiPath.size)
            } else {
                tvTitle?.text = inputBean.title
            }
            recyclerView = multiView?.findViewById(R.id.multi_camera_recyclerview)
            recyclerView?.run {
                layoutManager = LinearLayoutManager(fragment.context, LinearLayoutManager.HORIZONTAL, false)
                multiAdapter = MultiCameraAdapter(fragment.context, firstFrameList)
                multiAdapter?.setOnItemClickListener { adapter, view, position ->
                    val info = (inputBean.selectData as? EffectRecordData)?.firstFrameList?.getOrNull(position)
                    // Only an existing but empty thumbnail entry leads to recording that slot. A
                    // null entry, from no selection or an index out of range, goes to
                    // EffectItemClickListener.
                    if (info?.isEmpty() == true) {
                        itemClickWithPermission(position)
                    } else {
                        EffectItemClickListener(this, this@InputOpenCameraComponent, fragment).onItemClick(adapter, view, position)
                    }
                }
                adapter = multiAdapter
            }
            multiView?.visibility = View.GONE
        }
        // With a multi-camera selection, the thumbnail list replaces the single title and icon. A
        // null camera list counts as one slot and keeps the single view.
        if (inputBean.selectData is EffectRecordData &&
            (inputBean.multiCameraInfo?.size ?: 1) > 1) {
            multiView?.visibility = View.VISIBLE
            multTvTitle?.visibility = View.GONE
            ivIcon?.visibility = View.GONE
        }
    }

    fun itemClickWithPermission(replaceIndex: Int) {
        val permissionArray = arrayOf<String>(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        )
        // The callback is given replaceIndex, so the slot chosen before the permission prompt
        // reaches the later step.
        PermissionUtils.create(true, *permissionArray)
                .setCallback(PermissionRequestCallback(permissionArray, this, replaceIndex))
                .request()
    }

    override fun initData(bean: InputBean) {
        multTvTitle?.text = bean.title
        // With selectData, its lists are copied, and the cast assumes it is EffectRecordData.
        // Without it, one placeholder per camera slot makes checkValidity fail until each slot is
        // recorded.
        bean.selectData?.apply {
            (bean.selectData as EffectRecordData).firstFrameList?.let {
                firstFrameList.clear()
                firstFrameList.addAll(it)
            }
            (bean.selectData as EffectRecordData).videoList?.let {
                userInputList.clear()
                userInputList.addAll(it)
            }
        } ?: kotlin.run {
            bean.multiCameraInfo?.forEach {
                userInputList.add("")
                firstFrameList.add("")
            }
        }
    }

    override fun getUserInputData(): ArrayList<String> {
        return userInputList
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Only a successful pick result is handled and returns true; the crop code is recognised
        // but falls through to false.
        if (requestCode == pickRequestCode.toInt() || requestCode == cropRequestCode.toInt()) {
            if (requestCode == pickRequestCode.toInt() && resultCode == Activity.RESULT_OK) {
                var newData = data?.extras?.getSerializable("recode_data") as EffectRecordData
                // For a replacement, the last entry of each returned list overwrites the current
                // selection at replaceIndex, and only where that position already holds a value.
                // For example, replaceIndex 1 with videoList [a, b, c] and a result of [x] gives
                // [a, x, c]. The merged selection is then used as the result.
                if (newData.replaceIndex != -1) {
                    val curlData = inputBean.selectData as EffectRecordData
                    newData.run {
                        if (curlData.durationList?.getOrNull(replaceIndex) != null) {
                            curlData.durationList?.set(replaceIndex, durationList?.lastOrNull() ?: 0f)
                        }
                        if (curlData.shadowList?.getOrNull(replaceIndex) != null) {
                            curlData.shadowList?.set(replaceIndex, shadowList?.lastOrNull() ?: "")
                        }
                        if (curlData.videoList?.getOrNull(replaceIndex) != null) {
                            curlData.videoList?.set(replaceIndex, videoList?.lastOrNull() ?: "")
                        }
                        if (curlData.firstFrameList?.getOrNull(replaceIndex) != null) {
                            curlData.firstFrameList?.set(replaceIndex, firstFrameList?.lastOrNull() ?: "")
                        }
                    }
                    newData = curlData
                }
                // Refilled rather than reassigned, so the adapter sees the new thumbnails after
                // notifyDataSetChanged.
                userInputList.clear()
                newData.videoList?.let { userInputList.addAll(it) }
                firstFrameList.clear()
                newData.firstFrameList?.let { firstFrameList.addAll(it) }

                // A non-null adapter means the multi-camera layout exists. The replace tip is
                // shown once, and a shared-preferences flag records that it was shown.
                if (multiAdapter != null) {
                    multTvTitle?.visibility = View.GONE
                    ivIcon?.visibility = View.GONE
                    multiView?.visibility = View.VISIBLE
                    multiAdapter?.notifyDataSetChanged()
                    val isShown = SharedPrefUtils.getBoolean("share_pre_video_replace_tips", false)
                    multiView?.let { popupAnchorView ->
                        if (!isShown) {
                            TipsPopWindow(fragment.context!!)
                                .showTips(popupAnchorView, appContext.getString(R.string.shooting_photo_replace_tips))
                            SharedPrefUtils.put("share_pre_video_replace_tips", true)
                        }
                    }
                } else {
                    // In the single-camera layout, the first thumbnail goes straight into the
                    // icon.
                    ivIcon?.let {
                        Glide.with(fragment)
                                .load(newData.firstFrameList?.getOrNull(0))
                                .centerCrop()
                                .into(it)
                    }
                }
                // Stores the result as this component's selection; checkValidity and later clicks
                // read from it.
                setSelectData(newData)
                resume()

                val map = Property()
                map.putString("key1", reportKey)
                map.putString("key2", "4")
                HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13603", "0008", map)
                return true
            }
        }
        return false
    }

    override fun initListener(context: Context) {
    }

    /**
     * If slot 0 already has a video it is re-recorded in place; otherwise a new recording starts
     * with index -1.
     */
    class OpenCameraClickListener(private val mComponent: InputOpenCameraComponent) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (!mComponent.userInputList.getOrNull(0).isNullOrEmpty()) {
                mComponent.itemClickWithPermission(0)
            } else {
                mComponent.itemClickWithPermission(-1)
            }
        }
    }

    /**
     * Reads thumbnail paths straight from the component's firstFrameList.
     */
    private class MultiCameraAdapter(val context: Context?, data: List<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_multi_camera, data) {
        override fun convert(helper: BaseViewHolder?, item: String?) {
            val imageView: XuanCornerImageView = helper?.getView(R.id.img_multi_camera) ?: return
            // Empty paths are skipped, so an unrecorded slot keeps the layout's own look; loaded
            // images fall back to ve_open_camera_bg.
            if (!item.equals("") && context != null) {
                ServiceLocator.getService(IImageService::class.java)
                    ?.universalLoadUrl(item!!, imageView, R.drawable.ve_open_camera_bg, false, false, 2)
            }
        }
    }
}
