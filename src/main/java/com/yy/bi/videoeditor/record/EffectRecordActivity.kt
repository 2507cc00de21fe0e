/*
 * Runs a multi-shot effect recording screen. start packs the caller's inputs into an intent.
 * onCreate loads an EffectRecordModel from those extras, or from saved state after recreation, and
 * then requests camera and storage permissions, adding audio when video is recorded. Each finished
 * shot moves the model's index through the input bean's multiCameraInfo entries. After the last
 * shot, the collected record data goes back to the caller and the activity finishes.
 */
package com.yy.bi.videoeditor.record

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.facade.annotation.Route
import com.bi.baseapi.media.EffectRecordData
import com.bi.basesdk.pojo.InputBean
import com.bi.utils.PermissionUtils
import com.gyf.barlibrary.BarHide
import com.gyf.barlibrary.ImmersionBar
import com.yy.bi.videoeditor.R
import countdown.EffectRecordFragment
import countdown.EffectRecordModel
import countdown.RecordPermissionCallback

@Route(path = "/MaterialCamera/record")
class EffectRecordActivity : FragmentActivity(), EffectRecordFragment.EffectRecordListener {

    private var effectRecordFragment: EffectRecordFragment? = null
    private lateinit var mModel: EffectRecordModel
    private lateinit var immersionBar: ImmersionBar

    companion object {
        /**
         * initView is private and onCreate never calls it, so this is the only shown way to put
         * the recording fragment on screen.
         */
        fun attachFragment(activity: EffectRecordActivity) = activity.initView()

        fun start(fragment: Fragment?, requestCode: Int, inputResourcePath: String?, inputBean: InputBean?,
                  recordData: EffectRecordData?, sourceFrom: String?) {
            // The "recode_data" key is shared with the result in onRecordDone and with
            // onSaveInstanceState. The request code is sent both as an extra and as the result
            // request code.
            val intent = Intent(fragment?.activity, EffectRecordActivity::class.java)
            intent.putExtra("input_bean", inputBean)
            intent.putExtra("input_resource_path", inputResourcePath)
            intent.putExtra("request_code", requestCode)
            intent.putExtra("recode_data", recordData)
            intent.putExtra("source_from", sourceFrom)
            fragment?.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Example: with three multiCameraInfo entries and index 1, nextIndex 2 < 3, so the state
     * resets to NONE and the index becomes 2. At index 2, nextIndex 3 is not < 3, so the data is
     * returned. A null bean or list gives itemCnt 0, which finishes after the first shot.
     */
    override fun onRecordDone(requestId: Int, outputPath: String?) {
        val intent = Intent()
        val nextIndex = mModel.currentIndex() + 1
        val multiCameraInfo = mModel.inputBean()?.multiCameraInfo
        val itemCnt = multiCameraInfo?.size ?: 0
        if (nextIndex < itemCnt) {
            mModel.recordState().value = RecordState.NONE
            mModel.setCurrentIndex(mModel.currentIndex() + 1)
        } else {
            intent.putExtra("recode_data", mModel.recordData())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun checkPermissionGranted() {
        // If there is no camera info, this falls back to true, which requests the wider set
        // including RECORD_AUDIO.
        val isWithVideo = mModel.cameraInfo()?.isTakeVideo ?: true
        val permissions = if (isWithVideo) {
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
        } else {
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        // The spread operator passes the chosen array as varargs. The outcome is handled by
        // RecordPermissionCallback, which holds this activity.
        PermissionUtils.create(true, *permissions).setCallback(RecordPermissionCallback(this)).request()
    }

    private fun initView() {
        effectRecordFragment = EffectRecordFragment().also {
            // If the "source_from" extra is missing, the source defaults to "0".
            it.sourceFrom = intent.getStringExtra("source_from") ?: "0"
            it.effectRecordListener = this
        }
        // This uses replace, so a repeated initView swaps in a new fragment in
        // effect_record_container instead of stacking a second one.
        supportFragmentManager.beginTransaction()
            .replace(R.id.effect_record_container, effectRecordFragment!!)
            .commit()
    }

    /**
     * This runs in both onCreate and onResume, so the bars are hidden again on return. Each call
     * overwrites immersionBar, and onDestroy releases only the last one.
     */
    private fun setImmersiveSticky() {
        immersionBar = ImmersionBar.with(this)
            .hideBar(BarHide.FLAG_HIDE_BAR)
            .transparentBar()
        immersionBar.init()
    }

    // 后退按钮控制
    override fun onBackPressed() {
        // A true result, or no fragment yet, closes the screen. A false result means the fragment
        // handled the back press itself.
        if (effectRecordFragment?.onBackPressed() ?: true) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_effect_record)
        setImmersiveSticky()
        // initData must run before checkPermissionGranted, which reads mModel. Calling it later
        // would fail on the uninitialized lateinit model.
        initData(savedInstanceState)
        checkPermissionGranted()
    }

    override fun onDestroy() {
        super.onDestroy()
        immersionBar.destroy()
    }

    override fun onPause() {
        super.onPause()
        // When the activity is finishing, this calls the fragment's onDestroy directly at pause
        // time.
        if (isFinishing) effectRecordFragment?.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        setImmersiveSticky()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // This is stored under the same key as the intent extra, and initData reads it back on
        // recreation.
        outState.putSerializable("recode_data", mModel.recordData())
    }

    private fun initData(savedInstanceState: Bundle?) {
        // ViewModelProviders keeps this model across configuration changes for this activity.
        mModel = ViewModelProviders.of(this).get(EffectRecordModel::class.java)
        intent.let {
            val inputBean = it.getSerializableExtra("input_bean")
            if (inputBean is InputBean) {
                mModel.setInputBean(inputBean)
            }
            mModel.setInputResourcePath(it.getStringExtra("input_resource_path"))
            val recordData = it.getSerializableExtra("recode_data") as? EffectRecordData
            // Without earlier record data, the model starts fresh with empty lists, index 0 and
            // replace index -1.
            if (recordData == null) {
                mModel.recordState().value = RecordState.NONE
                mModel.videoList().value = arrayListOf()
                mModel.durationList().value = arrayListOf()
                mModel.setCurrentIndex(0)
                mModel.shadowList().value = arrayListOf()
                mModel.setReplaceIndex(-1)
                mModel.firstFrameList().value = arrayListOf()
            } else {
                mModel.recordState().value = RecordState.fromState(recordData.state)
                mModel.videoList().value = recordData.videoList
                // The durations are copied into a new mutable list instead of sharing the incoming
                // one.
                mModel.durationList().value = recordData.durationList?.toMutableList() as ArrayList<Float>
                mModel.setCurrentIndex(recordData.index)
                mModel.shadowList().value = recordData.shadowList
                mModel.setReplaceIndex(recordData.replaceIndex)
                mModel.firstFrameList().value = recordData.firstFrameList
            }
        }
        // After recreation, saved data overrides the recording fields taken from the intent. The
        // input bean and resource path still come from the intent.
        savedInstanceState?.let {
            val recordData = it.getSerializable("recode_data") as EffectRecordData
            mModel.recordState().value = RecordState.fromState(recordData.state)
            mModel.videoList().value = recordData.videoList
            mModel.durationList().value = recordData.durationList?.toMutableList() as ArrayList<Float>
            mModel.setCurrentIndex(recordData.index)
            mModel.shadowList().value = recordData.shadowList
            mModel.setReplaceIndex(recordData.replaceIndex)
            mModel.firstFrameList().value = recordData.firstFrameList
        }
    }
}
