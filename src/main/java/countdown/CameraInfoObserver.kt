/*
 * Reconfigures the record screen each time the observed camera info changes, reading every setting
 * from fragment.model.cameraInfo rather than the passed value. It sets the record button mode,
 * picks the camera side and shows or hides the switch button. It then sets record speed, may show
 * a one-time tip, starts preview and runs PlaybackStartTask on an IO pool. Next it sizes and
 * prepares the camera and resets zoom. Last it updates the delete button, posts a handler message
 * and may refresh effects.
 */
package countdown

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.bi.basesdk.pojo.InputBean
import com.yy.bi.videoeditor.R
import com.yy.bi.videoeditor.record.ui.EffectRecordButton
import com.yy.bi.videoeditor.record.ui.RecordTips
import com.yy.bi.videoeditor.record.ui.ScaleVideoSurfaceView
import com.yy.mobile.util.pref.CommonPref
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import lib.base.util.common.ScreenUtil
import java.util.concurrent.TimeUnit

/**
 * 观察着相机信息配置
 */
class CameraInfoObserver(internal val fragment: EffectRecordFragment) :
    Observer<InputBean.CameraInfo?> {
    override fun onChanged(info: InputBean.CameraInfo?) {
        // In video mode the button's max is record_duration, or 1000 when that is missing;
        // otherwise max is fixed at 1000 and takeVideo is off.
        if (fragment.model.isRecordVideo()) {
            (fragment.findCachedViewById(R.id.effect_record_button) as EffectRecordButton?)?.max = fragment.model.cameraInfo?.record_duration?.toFloat() ?: 1000f
            (fragment.findCachedViewById(R.id.effect_record_button) as EffectRecordButton?)?.takeVideo = true
        } else {
            (fragment.findCachedViewById(R.id.effect_record_button) as EffectRecordButton?)?.max = 1000f
            (fragment.findCachedViewById(R.id.effect_record_button) as EffectRecordButton?)?.takeVideo = false
        }
        // A null or true front_camera takes this branch, where the camera switches only when a
        // previous id is known (not -1) and is not 1; with false the same check uses 0.
        if (fragment.model.cameraInfo?.front_camera != false) {
            if (fragment.lastCameraId != -1 && fragment.lastCameraId != 1) {
                fragment.videoRecord.switchCamera()
            }
        } else {
            if (fragment.lastCameraId != -1 && fragment.lastCameraId != 0) {
                fragment.videoRecord.switchCamera()
            }
        }
        if (fragment.model.cameraInfo?.switch_camera == true) {
            (fragment.findCachedViewById(R.id.effect_record_switch_camera) as ImageView?)?.visibility = View.VISIBLE
        } else {
            (fragment.findCachedViewById(R.id.effect_record_switch_camera) as ImageView?)?.visibility = View.INVISIBLE
        }
        // Speed is inverted, so speed 2 gives a record speed of 0.5 and a missing speed gives 1.
        fragment.videoRecord.setRecordSpeed(1f / (fragment.model.cameraInfo?.speed ?: 1f))

        // The tip needs the stored flag still true, input type open_camera and mRecordFlag equal
        // to 1; the flag is cleared at once, so later changes skip this branch.
        if (CommonPref.instance().getBoolean(
                "sharedpref_show_tips2",
                true
            ) && fragment.model.inputBean?.type.equals("open_camera") && fragment.mRecordFlag == 1
        ) {
            // The tips are shown only once
            CommonPref.instance().putBoolean(
                "sharedpref_show_tips2",
                false
            )
            (fragment.findCachedViewById(R.id.effect_record_tips2) as RecordTips?)?.visibility = View.VISIBLE
            (fragment.findCachedViewById(R.id.effect_record_tips1) as RecordTips?)?.visibility = View.INVISIBLE
            // After three seconds the second tip is hidden on the main thread, and the
            // subscription disposes itself through tipsDisposable.
            fragment.tipsDisposable = Observable.timer(3, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { (fragment.findCachedViewById(R.id.effect_record_tips2) as RecordTips?)?.visibility = View.INVISIBLE;fragment.tipsDisposable?.dispose() }
        }
        fragment.videoRecord.startPreview(null)

        YYTaskExecutor.getIOThreadPool().execute {
            PlaybackStartTask(this).run()
        }
        // 设置相机采集宽高
        fragment.preViewWidth = fragment.model.cameraInfo?.output_width ?: ScreenUtil.getScreenWidth()
        fragment.preViewHeight = fragment.model.cameraInfo?.output_height ?: ScreenUtil.getScreenHeight()
        // A missing output size falls back to screen size; if either side is 0, both become
        // 540x960, e.g. width 0 with height 1280 gives 540x960.
        if (fragment.preViewWidth == 0 || fragment.preViewHeight == 0) {
            fragment.preViewWidth = 540
            fragment.preViewHeight = 960
        }
        fragment.videoRecord.prepareCamera()
        // Output size is set unless a configured side is 0; a null cameraInfo or null size also
        // passes, so the screen size becomes the output.
        if (fragment.model.cameraInfo?.output_width != 0 && fragment.model.cameraInfo?.output_height != 0) {
            fragment.videoRecord.setOutputSize(
                fragment.preViewWidth,
                fragment.preViewHeight
            )
        }
        // Zoom goes to 0 by writing the changed parameters back, and the surface view's own zoom
        // is reset next so both agree.
        fragment.videoRecord.cameraParameters?.run {
            zoom = 0
            fragment.videoRecord.cameraParameters = this
        }
        (fragment.findCachedViewById(R.id.effect_record_surfaceview) as ScaleVideoSurfaceView?)?.resetZoom()
        // The delete button shows whenever mRecordFlag is nonzero.
        if (fragment.mRecordFlag != 0) {
            (fragment.findCachedViewById(R.id.effect_record_delete_button) as ImageView?)?.visibility = View.VISIBLE
        } else {
            (fragment.findCachedViewById(R.id.effect_record_delete_button) as ImageView?)?.visibility = View.INVISIBLE
        }
        fragment.mainHandler.sendEmptyMessage(2)
        // runUpdateEffect runs only while firstResume is set.
        if (fragment.firstResume) {
            fragment.runUpdateEffect()
        }
    }
}
