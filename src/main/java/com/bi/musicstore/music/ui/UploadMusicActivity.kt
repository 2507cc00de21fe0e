/*
 * Lets the user pick music for a recording and returns the choice to the caller. It shows
 * UploadedMusicFragment first. onClickUpload swaps in LocalMusicSelectFragment, and back swaps the
 * uploaded list back in. When an IMusicStoreClient_onMusicClipResponse_EventArgs arrives through
 * EventBus, it opens a MusicClipCompoent dialog with this activity as listener. onMusicProgress
 * packs the chosen track, start time and duration into the result and finishes. The clip-length
 * limit comes from the "record_duration" extra that start puts in.
 */
package com.bi.musicstore.music.ui

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.bi.baseapi.music.service.MusicStoreInfoData
import app.common.callback.MusicSelectListener as OnMusicActionListener
import com.bi.baseui.basecomponent.BaseActivity
import com.bi.baseui.basecomponent.BaseFragment
import com.bi.musicstore.R
import app.music.store.event.MusicInfoEvent as IMusicStoreClient_onMusicClipResponse_EventArgs
import app.music.util.ClickThrottle
import com.gyf.barlibrary.ImmersionBar
import app.framework.annotation.Subscribe as MessageBinder
import log.util.KLog
import app.handler.EventBus

class UploadMusicActivity : BaseActivity(), OnUploadViewListener, OnMusicActionListener {

    companion object {
        /**
         * The caller gets the selection back through onActivityResult with this request code,
         * filled in by onMusicProgress.
         */
        fun start(context: Activity, request: Int, videoClipDuration: Int) {
            val intent = Intent(context, UploadMusicActivity::class.java)
            intent.apply {
                putExtra("record_duration", videoClipDuration)
            }
            context.startActivityForResult(intent, request)
        }
    }

    var immersionBar: ImmersionBar? = null

    private lateinit var uploadedFragment: BaseFragment
    private lateinit var localFragment: BaseFragment

    /**
     * Used when the "record_duration" extra is absent.
     */
    private var videoClipDuration = 20

    fun getVideoDuring() = videoClipDuration

    private fun initStatusbar() {
        immersionBar = ImmersionBar.with(this)
        immersionBar?.statusBarDarkFont(true)
        immersionBar?.fitsSystemWindows(true)
        immersionBar?.flymeOSStatusBarFontColor(R.color.ms_color_666)
        immersionBar?.statusBarColor(R.color.white)
        // Dark status-bar icons are only available from API 23, so older versions get a
        // half-transparent bar instead of white.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            immersionBar?.statusBarColor(R.color.ms_color_status_bar_half_transparent)
        }
        immersionBar?.init()
    }


    override fun onMusicSelected(music: MusicStoreInfoData?, musicDuration: Int) {
        //NO-OP
    }

    override fun onMusicProgress(
        music: MusicStoreInfoData?,
        musicStartTime: Int,
        musicDuartion: Int,
        tabId: Int
    ) {
        val intent = Intent()
        // The result intent only names the target class; this activity finishes without starting
        // it.
        intent.setClassName(this, "com.bi.minivideo.main.camera.record.RecordActivity")
        if (music != null) {
            intent.putExtra("music_info", music)
        }
        // Negative start time or duration values are left out of the result entirely.
        if (musicStartTime >= 0) {
            intent.putExtra("music_start_time", musicStartTime)
        }
        if (musicDuartion >= 0) {
            intent.putExtra("music_record_duration", musicDuartion)
        }
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun onClickUpload() {
        if (ClickThrottle.isFastClick()) {
            return
        }
        // The local fragment is added only if it is neither attached nor found under its tag, so
        // repeated clicks cannot stack it.
        if (!localFragment.isAdded && supportFragmentManager.findFragmentByTag("LocalMusicSelectFragment") == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, localFragment, "LocalMusicSelectFragment")
                .commit()
        }
    }

    override fun onBackPressed() {
        if (localFragment.isAdded) {
            // From the local list, back returns to the uploaded list, but when isFastClick reports
            // a quick repeat the activity finishes instead.
            if (ClickThrottle.isFastClick()) {
                finish()
                return
            }
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, uploadedFragment, "UploadedMusicFragment")
                .commit()
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload_music)
        initStatusbar()
        videoClipDuration = intent.getIntExtra("record_duration", 20)
        uploadedFragment = UploadedMusicFragment.newInstance()
        // After recreation the FragmentManager restores the tagged fragment, so it is left in
        // place and only logged.
        if (supportFragmentManager.findFragmentByTag("UploadedMusicFragment") == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, uploadedFragment, "UploadedMusicFragment")
                .commit()
        } else {
            KLog.error("BaseActivity", "find tag not empty onCreate")
        }

        // Reuses a restored local fragment so the isAdded checks refer to the instance the manager
        // holds.
        localFragment = supportFragmentManager.findFragmentByTag("LocalMusicSelectFragment") as? BaseFragment
            ?: LocalMusicSelectFragment.newInstance()
        EventBus.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.unregister(this)
        immersionBar?.destroy()
    }

    @MessageBinder
    fun onMusicClipResponse(args: IMusicStoreClient_onMusicClipResponse_EventArgs) {
        // Responses arriving within the click throttle window are ignored.
        if (ClickThrottle.isFastClick()) {
            return
        }
        val info = args.info
        if (info != null && !info.musicPath.isNullOrEmpty()) {
            // Only one clip dialog is shown at a time.
            if (supportFragmentManager.findFragmentByTag("MusicClipCompoent") == null) {
                val fragment = MusicClipCompoent.newInstance(
                    info,
                    Math.min(videoClipDuration, info.musicDuration / 1000),
                    this,
                    true, 0
                )
                fragment.show(supportFragmentManager, "MusicClipCompoent")
            }
            KLog.info("BaseActivity", "onMusicClipResponse path:%s", info.musicPath)
        }
    }
}
