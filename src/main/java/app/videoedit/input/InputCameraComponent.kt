/*
 * Form input component that records camera video and lets the user pick a material effect from a
 * horizontally snapping list. Attaching a host fragment drives the setup: it checks camera, audio
 * and storage permissions, then wires the record button, effect adapter and observers to an
 * activity-scoped EffectRecordModel, so list, state and progress changes flow from the model into
 * the views. A finished clip returns through onActivityResult, which stores its path and resumes
 * the component. createView has to run before setHostFragment, or the button and list setup are
 * skipped because both views are still null.
 */
package app.videoedit.input

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import com.bi.basesdk.pojo.InputBean
import com.bi.utils.PermissionUtils
import com.yy.bi.videoeditor.R
import com.yy.bi.videoeditor.component.camera.CenterLayoutManager
import com.yy.bi.videoeditor.component.camera.FastFlingRecyclerView
import com.yy.bi.videoeditor.component.camera.MaterialItemDecoration
import com.yy.bi.videoeditor.record.ui.CameraComponetButton
import app.ui.util.PermissionCallback
import app.ui.util.RequestPermissionHelper
import app.util.DisplayUtils
import app.material.effect.MaterialEffectAdapter
import countdown.EffectRecordModel
import app.clip.event.ClipEventFlag
import app.handler.EventBus

class InputCameraComponent(context: Context, container: ViewGroup, posInFormList: Int) :
        InputVideoExComponent(context, container, posInFormList) {

    /**
     * Created on the first request that has permissions, then reused.
     */
    private var permissionHelper: RequestPermissionHelper? = null

    var recordButton: CameraComponetButton? = null
    private var recyclerView: FastFlingRecyclerView? = null
    /**
     * Built in setHostFragment from the model's current list and torn down in onDetach.
     */
    var effectAdapter: MaterialEffectAdapter? = null

    /**
     * Obtained from the activity's ViewModelProvider, so fragments of the same activity get the
     * same instance.
     */
    var model: EffectRecordModel? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Only a result whose request code equals this bean's id is consumed. For example, id 3
        // with requestCode 3 and RESULT_OK is handled, while a cancel returns false.
        if (requestCode == inputBean.id.toInt() && resultCode == Activity.RESULT_OK) {
            // The path may be null if data or the extra is missing, and it is stored and forwarded
            // unchanged.
            val path = data?.getStringExtra("result_path")
            videoPath = path
            setSelectData(path)
            resume()
            return true
        }

        return false
    }

    override fun onDetach() {
        super.onDetach()
        effectAdapter?.onDestory()
    }

    /**
     * With all four permissions held, the flag posts at once. Otherwise the post is deferred to
     * CameraPermissionCallback, which fires it only on grant.
     */
    private fun startRecord(recording: Boolean) {
        val needRequestPermissions = arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        )
        if (PermissionUtils.hasPermissions(*needRequestPermissions))
            EventBus.post(ClipEventFlag(recording))
        else {
            // requires an attached activity
            hostFragment.activity as Activity
            requestPermissionsWithCallback(
                    CameraPermissionCallback(
                            needRequestPermissions,
                            this,
                            recording
                    )
                    , *needRequestPermissions)
        }
    }

    /**
     * Inflated without attaching to the container, so the caller decides where rootView goes.
     */
    override fun createView(context: Context, container: ViewGroup) {
        rootView = LayoutInflater.from(context)
                .inflate(R.layout.ve_layout_camera, container, false)

        recordButton = rootView.findViewById(R.id.camera_record_button)
        recyclerView = rootView.findViewById(R.id.camera_record_recyclerview)
    }

    override fun bindData(bean: InputBean) {
        // Each take-video entry overwrites the maximum, so when there are several, the last one
        // wins.
        bean.multiCameraInfo?.forEach {
            if (it.isTakeVideo()) recordButton?.setMax(it.record_duration)
        }
        if (inputBean.selectData != null) {
            videoPath = inputBean.selectData as String
        }
    }

    override fun bindListeners(context: Context) {
    }

    override fun setHostFragment(hostFragment: Fragment) {
        super.setHostFragment(hostFragment)

        // This runs before the activity check below, so it happens even when the rest of the setup
        // is skipped.
        startRecord(false)

        val activity = hostFragment.activity ?: return

        // This first observer switches the record button's inner drawing as the list size changes.
        model = ViewModelProviders.of(activity).get(EffectRecordModel::class.java).also {
            it.materialItemInfoList?.observe(
                    hostFragment,
                    MaterialListObserver(this, hostFragment)
            )
        }

        recordButton?.setPressListener(RecordButtonClickListener(this, hostFragment))

        recyclerView?.run {
            setHasFixedSize(true)

            // The model's list must already hold a value, and a null value throws here.
            effectAdapter = MaterialEffectAdapter(
                    activity,
                    model?.materialItemInfoList?.value ?: throw NullPointerException()
            )

            val snapHelper = LinearSnapHelper()
            snapHelper.attachToRecyclerView(this)
            addItemDecoration(MaterialItemDecoration())
            layoutManager = CenterLayoutManager(
                    context, RecyclerView.HORIZONTAL, false
            )
            adapter = effectAdapter

            effectAdapter?.effectSelectListener = (
                    MaterialSelectionListener(this, snapHelper, activity, this@InputCameraComponent, hostFragment)
            )
            effectAdapter?.run {
                val headerView = View(hostFragment.context)
                val footerView = View(hostFragment.context)
                // Blank header and footer spacers let the first and last effects scroll to the
                // center. For example, on a 1080 px wide screen at density 3, each is 540 - 96 =
                // 444 px wide and 180 px tall.
                val layoutParams = ViewGroup.LayoutParams(
                        DisplayUtils.getScreenWidth() / 2 - DisplayUtils.dpToPx(32.0f), DisplayUtils.dpToPx(60.0f)
                )
                headerView.layoutParams = layoutParams
                footerView.layoutParams = layoutParams
                setHeaderView(headerView, 0, 0)
                setFooterView(footerView, 0, 0)
            }

            addOnScrollListener(CenterSnapScrollListener(this, snapHelper, activity, this@InputCameraComponent, hostFragment))

            // 滑动因子，越大滑的越快
            setFlingFactor(2.0f)

            // These observers use the fragment's lifecycle, so they are removed when the
            // fragment is destroyed.
            model?.recordState?.observe(
                    hostFragment,
                    RecordStateObserver(this, activity, this@InputCameraComponent, hostFragment)
            )
            model?.recordProgress?.observe(
                    hostFragment,
                    RecordProgressObserver<Any>(activity, this@InputCameraComponent, hostFragment)
            )
            // materialItemInfoList now has two observers, both tied to the fragment.
            model?.materialItemInfoList?.observe(
                    hostFragment,
                    MaterialEffectListObserver<Any>(this, activity, this@InputCameraComponent, hostFragment)
            )

            // Posting defers the task to the view's message queue, so it runs after the setup
            // above has finished.
            post(SelectedItemScrollTask(this, activity, this@InputCameraComponent, hostFragment))

        }
    }

    /**
     * An empty permission list returns without creating a helper, and the host fragment must have
     * an activity for the cast to succeed.
     */
    private fun requestPermissionsWithCallback(
            callback: PermissionCallback, vararg permissions: String
    ) {
        if (permissions.isEmpty())
            return
        if (permissionHelper == null)
            permissionHelper = RequestPermissionHelper(
                    hostFragment.activity as Activity
            )
        permissionHelper!!.requestPermissionsWithCallback(callback, *permissions)
    }
}
