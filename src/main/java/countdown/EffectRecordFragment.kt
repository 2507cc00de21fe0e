/*
 * Runs a camera preview and recording session through a NewVideoRecord, sharing its state with an
 * EffectRecordModel scoped to the host activity. onViewCreated runs initData (model, observers,
 * snapshot strip), then initRecord (loading dialog, recorder setup, effect filter, preview start),
 * then initListener; the later steps rely on mModel being set by the first. Recorder callbacks are
 * turned into mainHandler messages that EffectRecordHandler applies on the main thread: 0 hides
 * the loading dialog, 1 and 2 show or hide the second tip, 3 moves the record button's progress,
 * and 4 stores a RecordFlag. A tap goes through checkPermissionRecord and clickWithCountDown,
 * which sets waitForStop and either starts recording at once or adds a CountdownFragment. Ending a
 * take runs reocrdFinish, and onStop then either opens the player, converts to GIF, or reports the
 * finished path to effectRecordListener.
 */
package countdown

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.login2.LoginHelper
import com.bi.basesdk.util.AssetUnzipUtils
import com.yy.mobile.ui.utils.DimensUtils
import com.bi.baseui.basecomponent.BaseFragment
import com.bi.baseui.dialog.ProgressLoadingDialog
import app.dialog2.ConfirmDialog
import com.bi.utils.PermissionUtils
import com.google.gson.Gson
import com.zalsaza.api.common.RecordEnvironment
import com.zalsaza.api.config.AspectRatioType
import com.zalsaza.api.config.ResolutionType
import com.zalsaza.api.videorecord.IAudioRecordListener
import com.zalsaza.api.videorecord.IPreviewSnapshotListener
import com.zalsaza.api.videorecord.IVideoRecordListener
import com.zalsaza.api.videorecord.MediaRecordErrorListener
import com.zalsaza.api.videorecord.NewVideoRecord
import com.zalsaza.facedetection.IFaceDetectionListener
import com.zalsaza.filter.id.FilterIdManager
import com.zalsaza.mediarecord.VideoRecordException
import com.zalsaza.toolbox.camera.CameraInfo
import com.zalsaza.toolbox.camera.ICameraEventListener
import com.yy.bi.videoeditor.R
import com.yy.bi.videoeditor.bean.EffectConfigBean
import com.yy.bi.videoeditor.bean.VideoEditBean
import com.yy.bi.videoeditor.bean.VideoEditOptions
import com.yy.bi.videoeditor.record.RecordState
import com.yy.bi.videoeditor.record.ui.EffectRecordButton
import com.yy.bi.videoeditor.record.ui.RecordTips
import com.yy.bi.videoeditor.record.ui.ScaleVideoSurfaceView
import com.yy.hiidostatis.api.HiidoSDK
import com.yy.hiidostatis.defs.obj.Property
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.CommonUtils
import com.yy.mobile.util.VersionUtil
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.pref.CommonPref
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import countdown.ui.RecordSnapshotAdapter
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import log.util.KLog
import com.yy.mobile.util.FileUtil
import lib.base.util.common.ScreenUtil
import state.RecordFlag
import util.UiInfoUtils
import java.io.File
import filter.FilterParams
import video.transition.decoder.FilterParamKeys
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.roundToLong

/**
 * 特效视频录制fragment
 */
class EffectRecordFragment : BaseFragment(), IAudioRecordListener, IVideoRecordListener, IPreviewSnapshotListener,
        MediaRecordErrorListener, IFaceDetectionListener, ICameraEventListener, View.OnClickListener {

    /**
     * Taken from the activity in initData, so every method that reads it must run after
     * onViewCreated has begun.
     */
    private lateinit var mModel: EffectRecordModel

    /**
     * Created in initRecord; onPause and onDestroy use it without a check, so they rely on
     * initRecord having run.
     */
    internal lateinit var videoRecord: NewVideoRecord

    /**
     * Built in initRecord and hidden by the preview-ready callback, the 30-second message 0, a
     * camera open failure and onDestroy.
     */
    internal lateinit var recordLoadingDialog: ProgressLoadingDialog

    /**
     * Makes onDestroy run its teardown at most once, so release is not called a second time.
     */
    private var destroy = false

    /**
     * Stays false until the first onResume; that first resume skips videoRecord.onResume because
     * initRecord has just started the preview.
     */
    internal var firstResume = false

    /**
     * Set by the startPreview callback; until then performRecordButton only records the request in
     * needPerformClcik.
     */
    internal var loadingFinish = false

    /**
     * A record request made before the preview was ready; the startPreview callback clears it and
     * replays performRecordButton once.
     */
    internal var needPerformClcik = false

    /**
     * Holds either the fake-progress interval or the 16 ms photo-mode interval; reocrdFinish and
     * onDestroy dispose it, and onScreenSnapshot replaces it.
     */
    internal var timerDisposable: Disposable? = null

    /**
     * The 3-second timer that hides the first tip; disposed before a new one is made and in
     * onDestroy.
     */
    internal var tipsDisposable: Disposable? = null

    /**
     * Raised by the fake-progress ticks to the progress value seen when that interval was created,
     * and reset to 0 whenever a new interval starts.
     */
    internal var maxProgress = 0F

    /**
     * Holds one slot per multiCameraInfo entry; it is only assigned when the recycler view is
     * found in initData.
     */
    internal lateinit var snapshotAdapter: RecordSnapshotAdapter

    /**
     * Called from handlerFinishEvent with the model's camera id and the path of the current take.
     */
    var effectRecordListener: EffectRecordListener? = null

    /**
     * Time in ms of the last face status that onFaceStatus acted on.
     */
    private var lastPopTime: Long = 0

    /**
     * Runs on the main looper; its callback holds the fragment only weakly, so queued messages do
     * not keep it reachable.
     */
    internal val mainHandler = Handler(Looper.getMainLooper(), EffectRecordHandler(this))

    /**
     * Stays -1 until onCameraOpenSuccess stores the opened camera's id.
     */
    internal var lastCameraId = -1

    /**
     * Sent as key2 in each event this fragment reports.
     */
    var sourceFrom: String = "0"

    /**
     * Set by clickWithCountDown and cleared in onStop once the state is FINISH, or in onResume
     * when the state is not NONE. While set, a record button click ends the take, and the back
     * button asks before leaving even at index 0.
     */
    internal var waitForStop = AtomicBoolean()

    //摄像头预览大小
    internal var preViewWidth: Int = 544

    /**
     * Both sizes are replaced in initRecord and, for the "camera" input type, by the root view's
     * size after layout; they are the size passed to every takeSnapshot.
     */
    internal var preViewHeight: Int = 960
    /**
     * Assigned once by updateEffect; later calls reuse it, and startRecord and setFilterSize
     * address the filter through it.
     */
    internal var lastFilterId = FilterIdManager.INVALID_ID
    /**
     * The type passed to addFilter: 8 by default, 22 for a merged video and 20 for a video list,
     * as read from uiinfo.conf in updateEffect.
     */
    private var lastFilterType = 8
    /**
     * The last RecordFlag value delivered by a what == 4 message.
     */
    internal var mRecordFlag = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_effect_record, container, false)
    }

    /**
     * The three init calls must keep this order: initData sets mModel, initRecord reads it and
     * creates videoRecord, and initListener wires views that use both.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initRecord()
        initListener()
        // Reports an event with key1 "0" and the source, under the logged-in uid.
        Property().also {
            it.putString("key1", "0")
            it.putString("key2", sourceFrom)
        }.also {
            HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13603", "0003", it)
        }

    }

    /**
     * Goes through the back button's click handler so the same confirm-or-finish logic applies; it
     * always returns false.
     */
    fun onBackPressed(): Boolean {
        view?.findViewById<ImageView>(R.id.effect_record_back_button)?.performClick()
        return false
    }

    /**
     * Ignored while a take is in any state other than NONE or while waitForStop is set; before the
     * preview is ready the request is only remembered.
     */
    fun performRecordButton() {
        if (loadingFinish) {
            if (mModel.getRecordState().value != RecordState.NONE) {
                return
            }
            if (!waitForStop.get()) {
                checkPermissionRecord()
            }
        } else {
            needPerformClcik = true
        }
    }

    private fun initListener() {
        view?.findViewById<ImageView>(R.id.effect_record_delete_button)?.setOnClickListener(this)
        view?.findViewById<TextView>(R.id.effect_record_cancel_text)?.setOnClickListener(this)
        // requireView throws if the view is gone, while the other lookups here just skip.
        requireView().findViewById<RecordTips>(R.id.effect_record_tips1).setOnClickListener(this)
        view?.findViewById<RecordTips>(R.id.effect_record_tips2)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.effect_record_back_button)?.setOnClickListener(this)
        view?.findViewById<ImageView>(R.id.effect_record_switch_camera)?.setOnClickListener(this)
        // onRecordEnd always ends the take; onClick ends it while one is pending and otherwise
        // starts the permission flow. Unlike performRecordButton, this path does not look at
        // loadingFinish or the record state.
        view?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.pressListener = object : EffectRecordButton.IRecordPressListener { override fun onRecordEnd() = reocrdFinish(); override fun onClick() {
            if (waitForStop.get()) {
                reocrdFinish()
            } else {
                checkPermissionRecord()
            }
        } }
        view?.findViewById<ScaleVideoSurfaceView>(R.id.effect_record_surfaceview)?.videoViewListener = SurfaceGestureListener(this).also {
        }
    }

    private fun initRecord() {
        // Puts the preview surface above the window and other media surfaces.
        view?.findViewById<ScaleVideoSurfaceView>(R.id.effect_record_surfaceview)?.setZOrderOnTop(true)
        view?.findViewById<ScaleVideoSurfaceView>(R.id.effect_record_surfaceview)?.setZOrderMediaOverlay(true)
        // The first tip is shown only while the stored flag is still true and the input type is
        // "open_camera"; the flag is cleared at once, so it appears on a single launch.
        if (CommonPref.instance().getBoolean("sharedpref_show_tips1", true) && mModel.getInputBean()?.type.equals("open_camera")) {
            CommonPref.instance().putBoolean("sharedpref_show_tips1", false)
            requireView().findViewById<RecordTips>(R.id.effect_record_tips1).text = getString(R.string.click_to_shot)
            requireView().findViewById<RecordTips>(R.id.effect_record_tips1).visibility = View.VISIBLE
            tipsDisposable?.dispose()
            tipsDisposable = Flowable.timer(3L, TimeUnit.SECONDS).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe {
                view?.findViewById<RecordTips>(R.id.effect_record_tips1)?.visibility = View.GONE
            }
        }
        //显示Loading提示框
        ProgressLoadingDialog.Builder()
                .text(getString(R.string.loading))
                .width(DimensUtils.dpToPx(150f, context).toInt())
                .height(DimensUtils.dpToPx(100f, context).toInt())
                .cancelable(false)
                .indeterminate(true)
                .build()
                .also {
                    recordLoadingDialog = it
                    it.showLoading(activity, "EffectRecord Dialog")
                }
        // The recorder draws into the layout's surface view at the 540p resolution type.
        videoRecord = NewVideoRecord(context, requireView().findViewById<ScaleVideoSurfaceView>(R.id.effect_record_surfaceview), ResolutionType.R540P)
        // Falls back to the screen size when there is no camera info; a 0 in either size then
        // forces 540 x 960.
        preViewWidth = mModel.getCameraInfo()?.output_width ?: ScreenUtil.getScreenWidth()
        preViewHeight = mModel.getCameraInfo()?.output_height ?: ScreenUtil.getScreenHeight()
        if (preViewWidth == 0 || preViewHeight == 0) {
            preViewWidth = 540
            preViewHeight = 960
        }
        videoRecord.apply {
            setup()
            // With no camera info both comparisons are null != 0, which is true, so the
            // screen-size fallback is still passed to setOutputSize.
            if (mModel.getCameraInfo()?.output_width != 0 && mModel.getCameraInfo()?.output_height != 0) {
                setOutputSize(preViewWidth, preViewHeight)
            }
            setAspectRatio(AspectRatioType.ASPECT_RATIO_OTHER, 0, 0)
            setRecordListener(this@EffectRecordFragment)
            setAudioRecordListener(this@EffectRecordFragment)
            setPreviewSnapshotListener(this@EffectRecordFragment)
            setMediaRecordErrorListener(this@EffectRecordFragment)
            setFaceDetectionListener(this@EffectRecordFragment)
            setCameraEventListener(this@EffectRecordFragment)
            // Audio is recorded only in video mode; a photo take records none.
            setEnableAudioRecord(mModel.isRecordVideo())
            setAppVersion(VersionUtil.getLocalName(context))
            val recordVideo = mModel.isRecordVideo()
            if (recordVideo) {
                // The button's max is the clip's record_duration, or 1000 when that is missing and
                // always in photo mode; message 3 divides by it.
                this@EffectRecordFragment.view?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.max = mModel.getCameraInfo()?.record_duration?.toFloat() ?: 1000F
            } else {
                this@EffectRecordFragment.view?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.max = 1000F
            }
            // Camera id 1 is used when front_camera is true or unknown, otherwise 0.
            if (mModel.getCameraInfo()?.front_camera ?: true) {
                setCameraID(1)
            } else {
                setCameraID(0)
            }
            this@EffectRecordFragment.view?.findViewById<ImageView>(R.id.effect_record_switch_camera)?.also {
                // The switch-camera button stays invisible unless switch_camera is explicitly
                // true.
                if (mModel.getCameraInfo()?.switch_camera ?: false) {
                    it.visibility = View.VISIBLE
                } else {
                    it.visibility = View.INVISIBLE
                }
            }
            // The record speed is the reciprocal of the configured speed: speed 2 gives 0.5, and a
            // missing speed gives 1.
            setRecordSpeed(1F / (mModel.getCameraInfo()?.speed ?: 1f))
        }
        // The effect filter is set up before the preview starts, so the first frames already carry
        // it.
        updateEffect()
        RecordEnvironment.init()
        RecordEnvironment.setEnabled(true)
        startPreview()
    }

    private fun initData() {
        // Throws when the fragment has no activity; the model is shared with the activity and its
        // other fragments.
        mModel = ViewModelProviders.of(activity ?: throw NullPointerException()).get(EffectRecordModel::class.java)
        mModel.getImageList().observe(this@EffectRecordFragment, Observer {
        })
        mModel.getRecordState().observe(this@EffectRecordFragment, Observer {
        })
        mModel.getDataInfo().observe(this@EffectRecordFragment, Observer {
        })
        mModel.getCameraLiveData().observe(this@EffectRecordFragment, CameraInfoObserver(this))
        //仅仅开启摄像机不允许录制视频
        if (mModel.getInputBean()?.type.equals("camera")) {
            // The "camera" input type only opens the camera: the record button is removed and back
            // is hidden.
            requireView().findViewById<EffectRecordButton>(R.id.effect_record_button).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.effect_record_back_button).visibility = View.INVISIBLE
        }
        mModel.getEmojiData().observe(this@EffectRecordFragment, Observer {
        })
        // The adapter starts with one empty string per multiCameraInfo entry; snapshots later fill
        // the slot at the current index.
        view?.findViewById<RecyclerView>(R.id.effect_record_recyclerview)?.also { recyclerView ->
            val imgList = ArrayList<String>()
            mModel.getInputBean()?.multiCameraInfo?.forEach {
                imgList.add("")
            }
            recyclerView.setHasFixedSize(true)
            snapshotAdapter = RecordSnapshotAdapter(imgList)
            recyclerView.adapter = snapshotAdapter
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
            // The shadow list observer is registered only when the recycler view exists.
            mModel.shadowList().observe(this@EffectRecordFragment, ShadowListObserver(this@EffectRecordFragment))
        }
        mModel.getInputBean()?.multiCameraInfo?.also {
            // The strip shows only for more than one camera entry; with no multiCameraInfo its
            // visibility stays as in the layout.
            if (it.size > 1) {
                view?.findViewById<RecyclerView>(R.id.effect_record_recyclerview)?.visibility = View.VISIBLE
            } else {
                view?.findViewById<RecyclerView>(R.id.effect_record_recyclerview)?.visibility = View.INVISIBLE
            }
        }
        // post runs after layout, so the root view's size replaces the preview size that
        // initRecord has set in the meantime.
        if (mModel.getInputBean()?.type.equals("camera")) {
            view?.findViewById<View>(R.id.effect_record_rootview)?.also { rootView ->
                rootView.post {
                    preViewWidth = rootView.width
                    preViewHeight = rootView.height
                }
            }
        }
    }


    /**
     * Listeners are detached before release so no recorder callback reaches a destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (destroy) {
            return
        }
        destroy = true
        // Only message 4 is removed here; messages 0 to 3 are already dropped in onPause.
        mainHandler.removeMessages(4)
        tipsDisposable?.dispose()
        timerDisposable?.dispose()
        recordLoadingDialog.hide()
        videoRecord.stopPreview()
        videoRecord.setEnableAudioRecord(false)
        videoRecord.setAudioRecordListener(null)
        videoRecord.setRecordListener(null)
        videoRecord.setFaceDetectionListener(null)
        videoRecord.setCameraEventListener(null)
        videoRecord.setPreviewSnapshotListener(null)
        videoRecord.setMediaRecordErrorListener(null)
        videoRecord.release()
    }

    /**
     * Message 2 hides the second tip on every resume.
     */
    override fun onResume() {
        super.onResume()
        mainHandler.sendEmptyMessage(2)
        RecordEnvironment.init()
        // The first resume only flips the flag, since initRecord has started the preview moments
        // earlier.
        if (firstResume) {
            try {
                MLog.info("EffectRecordFragment", "onResume")
                videoRecord.onResume()
            } catch (e: VideoRecordException) {
                MLog.error("EffectRecordFragment", "record onResume() error:", e)
            }
        } else {
            firstResume = true
        }
        // Coming back while a take is in any state other than NONE clears waitForStop; a cover
        // take then opens the player.
        if (mModel.getRecordState().value != RecordState.NONE) {
            waitForStop.set(false)
            if (mModel.recordIsCover()) {
                mModel.getPlayer()
            }
        }
    }

    /**
     * Resets the button, pauses the recorder and drops queued messages 0 to 3, including the
     * 30-second loading timeout.
     */
    override fun onPause() {
        super.onPause()
        view?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.reset()
        videoRecord.onPause()
        mainHandler.removeMessages(0)
        mainHandler.removeMessages(2)
        mainHandler.removeMessages(1)
        mainHandler.removeMessages(3)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.effect_record_switch_camera -> {
                videoRecord.switchCamera()
            }
            R.id.effect_record_cancel_text ->
                if (!CommonUtils.isFastClick(500L)) {
                    mModel.jumpVideoCrop()
                }
            R.id.effect_record_tips1 ->
                view?.findViewById<RecordTips>(R.id.effect_record_tips1)?.visibility = View.INVISIBLE
            R.id.effect_record_tips2 ->
                view?.findViewById<RecordTips>(R.id.effect_record_tips2)?.visibility = View.INVISIBLE
            R.id.effect_record_back_button -> {
                Property().also {
                    it.putString("key1", "0")
                    it.putString("key2", sourceFrom)
                    // key3 is the 1-based index of the current take.
                    it.putString("key3", (mModel.getCurrentIndex() + 1).toString())

                }.also { HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13603", "0005", it) }
                // At index 0 with no take pending the activity closes at once; otherwise a dialog
                // asks first, with a give-up title while recording and a delete-last title
                // otherwise.
                if (mModel.getCurrentIndex() == 0 && !waitForStop.get()) {
                    activity?.finish()
                } else {
                    var title: String? = ""
                    var cancel: String? = ""
                    var confirm: String? = ""
                    if (mModel.getRecordState().value == RecordState.RECORDING) {
                        title = getContext()?.getString(R.string.request_give_up_record)
                        cancel = getContext()?.getString(R.string.give_up_cancel)
                        confirm = getContext()?.getString(R.string.give_up_sure)
                    } else {
                        title = getContext()?.getString(R.string.delete_last_video)
                        cancel = getContext()?.getString(R.string.give_up_cancel)
                        confirm = getContext()?.getString(R.string.give_up_sure)
                    }
                    ConfirmDialog.Builder()
                            .title(title)
                            .cancelText(cancel)
                            .confirmText(confirm)
                            .confirmListener {
                                // Either title's confirm button closes the activity.
                                activity?.finish()
                            }
                            .canceledOnTouchOutside(false)
                            .showFullScreen(true)
                            .build()
                            .show(activity)
                }
            }
            R.id.effect_record_delete_button -> {
                val title = getContext()?.getString(R.string.delete_last_video)
                val cancel = getContext()?.getString(R.string.give_up_cancel)
                val confirm = getContext()?.getString(R.string.give_up_sure)
                ConfirmDialog.Builder()
                        .title(title)
                        .cancelText(cancel)
                        .confirmText(confirm)
                        .confirmListener {
                            // Only the confirm button removes the last take, through the model.
                            mModel.deleteLastVideo()
                        }
                        .canceledOnTouchOutside(false)
                        .showFullScreen(true)
                        .build()
                        .show(activity)
            }
        }
    }

    /**
     * Stops the model first, then the recorder; in video mode a non-cover take also saves its last
     * frame. The progress timer and queued progress updates are then dropped.
     */
    private fun reocrdFinish() {
        mModel.stopRecording()
        videoRecord.stopRecord()
        if (mModel.isRecordVideo()) {
            if (!mModel.recordIsCover()) {
                videoRecord.takeSnapshot(mModel.getLastFramePath(), preViewWidth, preViewHeight, 0, 100, false)
            }
        }
        timerDisposable?.dispose()
        mainHandler.removeMessages(3)
        Property().also {
            it.putString("key1", "0")
            it.putString("key2", sourceFrom)
        }.also {
            HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13603", "0006", it)
        }
    }

    private fun startPreview() {
        // Message 0 hides the loading dialog after 30 seconds if the preview never reports ready;
        // the callback removes it.
        mainHandler.sendEmptyMessageDelayed(0, 30000L)
        try {
            videoRecord.startPreview {
                loadingFinish = true
                mainHandler.removeMessages(0)
                recordLoadingDialog.hide()
                if (needPerformClcik) {
                    needPerformClcik = false
                    performRecordButton()
                }
            }
        } catch (e: VideoRecordException) {
            // If the preview cannot start, the dialog is hidden and loadingFinish stays false, so
            // later record requests only queue.
            KLog.error("EffectRecordFragment", e.message.toString())
            recordLoadingDialog.hide()
            e.printStackTrace()
        }
    }

    /**
     * Photo mode records nothing and only takes the first-frame snapshot, which leads to
     * onScreenSnapshot; video mode sets the output path and starts the model first.
     */
    private fun startRecord() {
        if (mModel.isRecordVideo()) {
            videoRecord.setOutputPath(mModel.current_record_path())
            mModel.startRecording()
            // merged-video effects start recording once their filter is ready
            if (lastFilterId != FilterIdManager.INVALID_ID && lastFilterType == 22) {
                // The return below means a merged-video take skips the first-frame snapshot and
                // event that follow.
                videoRecord.getFilterWrapper().prepareFilter(lastFilterId) {
                    videoRecord.setRecordMode(0)
                    videoRecord.startRecord()
                    sendMessage(RecordFlag.RECORD_START)
                }
                return
            }
            videoRecord.setRecordMode(0)
            videoRecord.startRecord()
            sendMessage(RecordFlag.RECORD_START)
        }
        // The snapshot uses the preview size, rotation 0 and quality value 100.
        videoRecord.takeSnapshot(mModel.getFirstFramePath(), preViewWidth, preViewHeight, 0, 100, false)
        Property().also {
            it.putString("key1", "0")
            it.putString("key2", sourceFrom)
        }.also {
            HiidoSDK.instance().reportTimesEvent(LoginHelper.getUid(), "13603", "0004", it)
        }
    }

    private fun updateEffect() {
        // The path is either the built-in effect, unzipped from assets on first use, or the camera
        // info's effect_path resolved against the input resource directory.
        val filterWrapper = videoRecord.getFilterWrapper()
        val effect = if (mModel.getCameraInfo()?.effect_path.equals("NORMAL_EFFECT")) {
            checkNormalFilterFile()
            normalFilterEffect()
        } else {
            VideoEditOptions.getResAbsolutePath(mModel.getInputResDir(), mModel.getCameraInfo()?.effect_path)
        }
        if (effect != null && FileUtil.exists(effect)) {
            Log.d("EffectRecordFragment", "record effect path is $effect")
            val effectDir = effectParent(effect)
            val uiInfoPath = "$effectDir/uiinfo.conf"
            // uiinfo.conf next to the effect decides the filter type and, for a video list, the
            // extra config under key 64.
            val videoType = UiInfoUtils.getVideoType(uiInfoPath)
            val filterConf = HashMap<Int, Any>()
            lastFilterType = 8
            if (videoType == VideoEditBean.VideoType.MERGED_VIDEO) {
                lastFilterType = 22
            } else if (videoType == VideoEditBean.VideoType.VIDEO_LIST) {
                lastFilterType = 20
                val videoList = UiInfoUtils.getVideoList(uiInfoPath)
                if (videoList != null) {
                    // map is used only for its side effect: each relative video path becomes
                    // absolute, so "a.mp4" turns into effectDir/a.mp4.
                    videoList.map { it.videoPath = effectDir + File.separator + it.videoPath }
                    filterConf[64] = Gson().toJson(videoList)
                }
            }
            if (lastFilterId == FilterIdManager.INVALID_ID) {
                // The filter is added only once, so later calls keep the first type even if
                // uiinfo.conf now says otherwise.
                lastFilterId = filterWrapper.addFilter(lastFilterType, "-1")
            }
            Log.d("EffectRecordFragment", "filterID is $lastFilterId")
            if (filterConf[1]?.equals(effect) ?: false) {
                return
            }
            // Key 1 carries the effect path to the filter.
            filterConf[1] = effect
            filterWrapper.updateFilterConf(lastFilterId, filterConf)
            // The voice change mode comes from the effect config in the effect's own directory.
            filterWrapper.setVoiceChangeMode(EffectConfigBean.beanWithDirectory(File(effect).parent).voiceChangeMode)
            // EFFECT_READY reaches mRecordFlag through a what == 4 message.
            sendMessage(RecordFlag.EFFECT_READY)
            return
        }
        KLog.info("EffectRecordFragment", "effect path is null or not exist, please check it.")
    }

    /**
     * 检测摄像头权限是否允许录制
     */
    private fun checkPermissionRecord() {
        // Audio permission is asked unless the camera info says the take is not a video; with no
        // camera info, null != false makes it a video.
        val permissions = if (mModel.getCameraInfo()?.isTakeVideo() != false) {
            arrayOf(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE)
        } else {
            arrayOf(android.Manifest.permission.CAMERA,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE)
        }
        PermissionUtils.create(true, *permissions)
                .setCallback(FragmentPermissionCallback(this))
                .request()
    }

    private fun clickWithCountDown() {
        // Set before anything else, so a second click during the countdown or recording ends the
        // take.
        waitForStop.set(true)
        view?.findViewById<RecordTips>(R.id.effect_record_tips1)?.visibility = View.INVISIBLE
        view?.findViewById<RecordTips>(R.id.effect_record_tips2)?.visibility = View.INVISIBLE
        // A count_down of 0 or none records at once; any other value runs a CountdownFragment
        // whose DismissCallback takes over.
        if (mModel.getCameraInfo()?.count_down ?: 0 == 0) {
            startRecord()
        } else {
            val countDownFragment = CountdownFragment.newInstance(mModel.getCameraInfo()?.count_down ?: 1)
            countDownFragment.setListener(DismissCallback(countDownFragment, this))
            fragmentManager?.beginTransaction()?.also {
                // commitAllowingStateLoss lets the countdown be added even after the state has
                // been saved.
                it.add(R.id.effect_record_count_down, countDownFragment)
                        ?.commitAllowingStateLoss()
            }
        }

    }

    /**
     * Calls from other threads are re-posted to the main thread as a StopRecordTask.
     */
    private fun handlerFinishEvent() {
        if (Looper.myLooper() != mainHandler.looper) {
            mainHandler.post(StopRecordTask(this))
        } else {
            sendMessage(RecordFlag.RECORD_FINISH)
            // getOrNull gives a null path when the current index is outside the video list.
            effectRecordListener?.onRecordDone(mModel.getCameraId(),
                    mModel.getVideoPathList().value?.getOrNull(mModel.getCurrentIndex()))
        }
    }

    /**
     * All state flags share what == 4 and carry the RecordFlag in arg1.
     */
    private fun sendMessage(state: Int) {
        val message = Message()
        message.what = 4
        message.arg1 = state
        mainHandler.sendMessage(message)
    }

    private fun effectParent(effect: String): String {
        return File(effect).parent
    }

    private fun createFakeProgressIfNeed(progress: Float) {
        // Only one interval runs at a time; a new one starts only when none exists or the last was
        // disposed.
        if (timerDisposable?.isDisposed == false) {
            return
        }
        maxProgress = 0F
        // The period is 100 / speed ms, rounded: speed 2 gives 50 ms and speed 0.3 gives 333 ms.
        timerDisposable = Flowable.interval((100F / (mModel.getCameraInfo()?.speed ?: 1F)).roundToLong(), TimeUnit.MILLISECONDS)
                .onBackpressureBuffer().observeOn(Schedulers.io()).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (maxProgress < progress) {
                        maxProgress = progress
                    }
                }, {
                })
    }

    /**
     * 校验滤镜路径
     */
    private fun checkNormalFilterFile() {
        // The asset zip is unpacked only when the directory is missing; an existing directory is
        // used as it is.
        if (!AssetUnzipUtils.isExist(normalFilterDirectory())) {
            AssetUnzipUtils.unzip(context, "template_filter.zip", normalFilterDirectory())
        }
    }

    private fun normalFilterDirectory(): String {
        // The built-in filter lives under the app's files directory, with effect0.ofeffect as its
        // effect file.
        return BasicConfig.getInstance().appContext.filesDir.path + "/template_filter"
    }

    private fun normalFilterEffect(): String {
        return normalFilterDirectory() + "/effect0.ofeffect"
    }

    override fun onCameraPreviewParameter(cameraID: Int, info: CameraInfo?) {
        KLog.info("EffectRecordFragment", "onCameraPreviewParameter, cameraId = $cameraID")
    }

    override fun onCameraOpenSuccess(cameraID: Int) {
        KLog.info("EffectRecordFragment", "onCameraOpenSuccess, cameraId = $cameraID")
        // Stores the opened camera's id for later use.
        lastCameraId = cameraID
        if (!mModel.getInputBean()?.type.equals("open_camera")) {
        }
    }

    override fun onCameraOpenFail(cameraID: Int, result: String?) {
        // A failed camera open hides the dialog; loadingFinish is left false.
        recordLoadingDialog.hide()
        KLog.info("EffectRecordFragment", "onCameraOpenFail, cameraId = $cameraID")

    }

    override fun onCameraRelease(cameraID: Int) {
        KLog.info("EffectRecordFragment", "onCameraRelease, cameraId = $cameraID")
    }

    override fun onHiddenChanged(hidden: Boolean) {
        KLog.info("EffectRecordFragment", "onHiddenChanged, hidden = $hidden")

    }

    override fun onProgress(progress: Float) {
        // The first progress callback of a take starts the fake-progress interval.
        createFakeProgressIfNeed(progress)
        KLog.info("EffectRecordFragment", "real progress = $progress")
        val message = Message()
        message.what = 3
        // arg1 is the progress times 1000, truncated: 2.5 becomes 2500.
        message.arg1 = (progress * 1000).toInt()
        message.obj = true
        mainHandler.sendMessage(message)
    }

    override fun onStart(isSuccess: Boolean) {
    }

    override fun onStop(isSuccess: Boolean) {
        val waiting = waitForStop.get()
        // Acts only once the model is FINISH and a take is pending; clearing the flag first makes
        // a repeated stop do nothing.
        if (mModel.getRecordState().value == RecordState.FINISH && waiting) {
            waitForStop.set(false)
            if (mModel.recordIsCover()) {
                mModel.getPlayer()
                return
            }
            if (mModel.needConvertGif()) {
                // The GIF conversion shows the loading dialog and reports through
                // ResultCallbackImpl.
                recordLoadingDialog.showLoading(activity, "video to gif")
                mModel.convertGif(ResultCallbackImpl(this))
            } else {
                handlerFinishEvent()
            }
        }
    }

    override fun onVideoRecordError(errorType: Int, message: String?) {
        KLog.error("EffectRecordFragment", "record error, message = $message")
    }

    override fun onFaceStatus(statue: Int) {
        val currentTimeMillis = System.currentTimeMillis()
        // ignore status changes that arrive within 200 ms of the last one
        if (currentTimeMillis > lastPopTime + 200) {
            lastPopTime = currentTimeMillis
            // Status 1 hides the second tip and status 2 shows it; other values only update
            // lastPopTime.
            if (statue == 1) {
                mainHandler.sendEmptyMessage(2)
            } else if (statue == 2) {
                mainHandler.sendEmptyMessage(1)
            }
        }
    }

    override fun onScreenSnapshot(result: Int, path: String?) {
        if (mModel.isRecordVideo()) {
            YYTaskExecutor.postToMainThread {
                // In video mode the snapshot fills the current slot at once, posted to the main
                // thread.
                snapshotAdapter.updateItem(mModel.getCurrentIndex(), path)
            }
        } else {
            timerDisposable?.dispose()
            // In photo mode the adapter update is deferred to the 16 ms ticks on the main
            // thread, which run the button's progress up (ProgressMapper); at 1 the picture is the take (ProgressConsumer).
            timerDisposable = Flowable.interval(16L, TimeUnit.MILLISECONDS).map(ProgressMapper)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        snapshotAdapter.updateItem(mModel.getCurrentIndex(), path)
                        ProgressConsumer(this, path ?: "").accept(it)
                    }, ErrorPrinter)
        }
    }

    override fun onVolume(volume: Int, level: Int) {
    }

    /**
     * Exposes mModel to the helper classes.
     */
    val model: EffectRecordModel get() = mModel

    /**
     * Looks the view up on each call and returns null once the fragment's view is gone.
     */
    fun findCachedViewById(id: Int): View? = view?.findViewById(id)

    /**
     * These wrappers let the helper classes in this package reach the private steps.
     */
    internal fun runClickWithCountDown() = clickWithCountDown()

    internal fun runStartRecord() = startRecord()

    internal fun runCheckPermissionRecord() = checkPermissionRecord()

    internal fun runHandlerFinishEvent() = handlerFinishEvent()

    internal fun runRecordFinish() = reocrdFinish()

    internal fun runUpdateEffect() = updateEffect()

    /** Sends the filter size (FilterParams.SIZE_*) to the effect filter as its filter message. */
    internal fun setFilterSize(size: Int) {
        val filterParams = FilterParams()
        filterParams.index = size
        // Key 8 carries a map with the JSON of FilterParams under FILTER_MESSAGE, sent to
        // lastFilterId; that id is still INVALID_ID when updateEffect never added a filter.
        videoRecord.getFilterWrapper().updateFilterConf(lastFilterId, hashMapOf<Int, Any>(8 to hashMapOf(FilterParamKeys.FILTER_MESSAGE to filterParams.toJson())))
    }

    interface EffectRecordListener {

        fun onRecordDone(mode: Int, path: String?)
    }

    companion object

    /**
     * Applies mainHandler's messages on the main thread; once the fragment is collected, messages
     * are consumed and ignored.
     */
    private class EffectRecordHandler(pageView: EffectRecordFragment) : Handler.Callback {

        private val pageViewReference = WeakReference(pageView)

        override fun handleMessage(msg: Message): Boolean {
            val pageView = pageViewReference.get() ?: return true
            when (msg.what) {
                0 -> pageView.recordLoadingDialog.hide()
                1 -> pageView.view?.findViewById<RecordTips>(R.id.effect_record_tips2)?.visibility = View.VISIBLE
                2 -> pageView.view?.findViewById<RecordTips>(R.id.effect_record_tips2)?.visibility = View.INVISIBLE
                3 -> pageView.view?.findViewById<EffectRecordButton>(R.id.effect_record_button)?.also {
                    // arg1 is the take's length in ms; the button's limit (max) is the clip's record_duration,
                    // at which a limited take ends by itself.
                    it.progress = msg.arg1 / it.max
                    // A take ends by itself only when it is duration-limited and still RECORDING:
                    // max 15000 and arg1 15000 give progress 1 and call reocrdFinish.
                    if (it.progress >= 1 && pageView.mModel.isDurationLimited() && pageView.mModel.getRecordState().value == RecordState.RECORDING) {
                        pageView.reocrdFinish()
                    }
                }
                // Holds the flag for later reads of mRecordFlag.
                4 -> pageView.mRecordFlag = msg.arg1
            }
            return true
        }

    }

}
