/*
 * Plays one video full screen, taken from the "video_url" intent extra, through a
 * VideoPreviewFragment that the layout must already hold under the tag "video_preview_fragment".
 * The activity registers itself as the fragment's media callback and error listener, and it mostly
 * logs those events. Playback follows the lifecycle: onPause pauses the fragment and onResume
 * calls forceResume. initView has to run before initData, because initData uses the lateinit
 * previewFragment.
 */
package com.yy.bi.videoeditor

import android.os.Bundle
import android.widget.ImageView
import log.util.KLog
import com.bi.baseui.basecomponent.BaseActivity
import app.config.FeatureSwitch
import com.zalsaza.svplayer.MediaPlayer
import com.yy.bi.videoeditor.callback.MediaCallback

/**
 * The activity for preview video file.
 *
 * @see [VideoPreviewFragment]
 */
class VideoPreviewActivity : BaseActivity(), MediaCallback, MediaPlayer.OnErrorListener {
    private lateinit var videoUrl: String
    private lateinit var previewFragment: VideoPreviewFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_preview)
        initView(savedInstanceState)
        initData()
        setListener()
    }

    private fun initView(savedInstanceState: Bundle?) {
        // The cast is non-null, so onCreate throws if no fragment carries this tag.
        previewFragment =
                supportFragmentManager.findFragmentByTag("video_preview_fragment") as VideoPreviewFragment
        setFullScreen()
        findViewById<ImageView>(R.id.video_preview_pause)?.bringToFront()
    }

    private fun initData() {
        FeatureSwitch.enableVideoRotationMeasure()

        // Throws NullPointerException when the extra is absent.
        videoUrl = intent.getStringExtra("video_url")!!
        // Every setting, including looping turned off, is applied before start is called.
        previewFragment.run {
            setRotateEnabled(true)
            setVideoPath(videoUrl)
            setLoopPlay(false)
            addListener(this@VideoPreviewActivity)
            setOnErrorListener(this@VideoPreviewActivity)
            setLayoutMode2(1)
            start()
        }
    }

    private fun setListener() {
        findViewById<ImageView>(R.id.video_preview_back)?.setOnClickListener(VideoPreviewFinisher(this))
    }

    override fun onProgress(curTime: Long, duration: Long) {
    }

    override fun onRenderStart() {
        KLog.warn(TAG, "onRenderStart")
    }

    override fun onStartPlay() {
        KLog.warn(TAG, "onStartPlay")
    }

    override fun faceMeshAvatarLoaded() {
    }

    override fun onStopPlay() {
        KLog.warn(TAG, "onStopPlay")
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        previewFragment.pause()
    }

    override fun onPrepared() {
        KLog.warn(TAG, "onPrepared")
    }

    override fun onResume() {
        super.onResume()
        previewFragment.forceResume()
    }

    /**
     * Returns false after logging both codes, and nothing else here reacts to the error.
     */
    override fun onError(player: MediaPlayer?, p1: Int, p2: Int): Boolean {
        KLog.warn(TAG, "p1 = $p1, p2 = $p2")

        return false
    }

    companion object {
        private const val TAG = "VideoPreviewActivity"
    }
}
