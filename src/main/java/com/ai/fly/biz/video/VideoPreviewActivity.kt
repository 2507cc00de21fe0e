/*
 * Shows one moment's video full screen with its author, a scrolling music title, and make-same,
 * share and close buttons. The moment arrives either as a serialized MomentWrap extra or as a
 * video id, from the "key_moment_id" extra or the router's "videoId" parameter. init reads the
 * extras, initListener wires clicks and the view model's LiveData observers, and initView then
 * requests the detail or renders directly. setMomentWrap is the rendering path; it configures and
 * starts the player through setUpMedialPlayer. onResume reapplies fullscreen, onPause pauses the
 * player, and onDestroy releases every GSY video.
 */
package com.ai.fly.biz.video

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.ai.fly.R
import com.ai.fly.base.repository.UserRepository
import com.ai.fly.base.wup.VF.MomentWrap
import com.ai.fly.biz.base.BizBaseActivity
import com.ai.fly.biz.material.edit.MaterialEditActivity
import app.share.ShareController as ShareVideoManager
import com.ai.fly.files.CommonUtils
import app.files.ImageLoaderFactory
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bi.baseui.imageview.XuanCircleImageView
import com.dralavo.widget.MultiStatusView
import com.yy.mobile.util.CommonUtils as ClickUtils
import app.util.ToastUtils
import app.util.analytics.AnalyticsReporter
import e.o.a.repository.RepositoryManager
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import java.util.HashMap
import app.ui.dialog.DeleteStatusObserver
import app.ui.dialog.LoadStatusObserver
import app.ui.dialog.LoadTimeLogger
import app.ui.dialog.MomentWrapObserver
import app.ui.dialog.PlatformShareListener
import app.ui.dialog.RetryClickListener
import app.ui.dialog.VideoPreviewViewModel

@Route(path = "/moment/preview")
class VideoPreviewActivity : BizBaseActivity(), View.OnClickListener {
    companion object {
        @JvmStatic
        fun start(context: Context, momentWrap: MomentWrap) {
            val intent = Intent(context, VideoPreviewActivity::class.java)
            intent.putExtra("key_moment_wrap", momentWrap)
            context.startActivity(intent)
        }
    }

    // View model scoped to this activity
    private val viewModelDelegate = lazy {
        ViewModelProviders.of(this).get(VideoPreviewViewModel::class.java)
    }

    @JvmField
    @Autowired(name = "videoId")
    var videoId = 0L
    private var uiFlags: Int = 0;

    private var momentWrap: MomentWrap? = null
    private val layoutId = R.layout.moment_preview_activity

    private var shareVideoManager: ShareVideoManager? = ShareVideoManager(this)
    private var gsyVideoOptionBuilder: GSYVideoOptionBuilder? = GSYVideoOptionBuilder()

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Looks up the back button inside the player view and hides it.
        val backView = findViewById<SimpleVideoPlayer>(R.id.videoPlayer).findViewById<View>(R.id.back)
        backView?.visibility = View.GONE
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun onClick(v: View?) {
        if (v != null && ClickUtils.isFastClick(500L)) return
        when (v?.id) {
            R.id.videoMakeIv -> {
                // Does nothing when there is no wrap or no material id; otherwise it reports the
                // event with the moment id ("0" if absent) and the country, then opens the editor
                // for that material.
                momentWrap?.sMaterialId?.let {
                    val map = HashMap<String, String>()
                    map["videoId"] = momentWrap?.lMomId?.toString() ?: "0"
                    map["country"] = CommonUtils.getCountry().toString()
                    AnalyticsReporter.getInstance().onEvent("VideoPlayMakeSame", "content", map)
                    MaterialEditActivity.startById(this, it)
                }
            }
            R.id.videoShareIv -> {
                // True only when the moment's lUid equals the current user's uid from
                // UserRepository; false when no wrap is loaded.
                val isSelfMoment = momentWrap?.let { it.lUid == RepositoryManager.getRepository(UserRepository::class.java).getUid() } ?: false
                // Falls back to moment id 0 when no wrap is loaded.
                shareVideoManager?.showSaveDialog(momentWrap?.lMomId ?: 0, momentWrap?.tVideo?.sVideoUrl, isSelfMoment)
            }
            R.id.btnCloseIv -> {
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()
    }

    override fun onPause() {
        super.onPause()
        val videoPlayer = findViewById<SimpleVideoPlayer?>(R.id.videoPlayer)
        videoPlayer?.onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        // Stores the decor view's current flags in uiFlags so setImmersiveSticky can OR the
        // fullscreen flag onto them instead of discarding them.
        window.decorView.systemUiVisibility.let {
            uiFlags = it
            setImmersiveSticky()
        }
    }

    override fun init(): Boolean {
        // Reads the extra first; ARouter injection runs afterwards, so a "videoId" router
        // parameter can replace this value.
        videoId = intent.getLongExtra("key_moment_id", 0L)
        momentWrap = intent.getSerializableExtra("key_moment_wrap") as MomentWrap?
        ARouter.getInstance().inject(this)
        return super.init()
    }

    override fun initListener() {
        findViewById<ImageView>(R.id.btnCloseIv).setOnClickListener(this)
        findViewById<ImageView>(R.id.videoMakeIv).setOnClickListener(this)
        findViewById<ImageView>(R.id.videoShareIv).setOnClickListener(this)
        viewModel.momentWrapLiveData.observe(this, MomentWrapObserver(this))
        viewModel.loadStatus.observe(this, LoadStatusObserver(this))
        viewModel.removeStatus.observe(this, DeleteStatusObserver(this))
        shareVideoManager?.callback = PlatformShareListener(this)
        findViewById<MultiStatusView>(R.id.multiStatusView).setOnClickListener(RetryClickListener(this))
    }

    val viewModel: VideoPreviewViewModel get() = viewModelDelegate.value

    fun getMomentWrap(): MomentWrap? {
        return this.momentWrap
    }

    private fun setImmersiveSticky() {
        val decorView = window.decorView
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On M and above, adds SYSTEM_UI_FLAG_FULLSCREEN to the saved flags; older versions
            // fall back to the window's FLAG_FULLSCREEN.
            decorView.systemUiVisibility = (uiFlags or View.SYSTEM_UI_FLAG_FULLSCREEN)
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    private fun startMusicAnim() {
        // Making the TextView selected and focusable lets it scroll if its ellipsize mode is
        // marquee.
        val musicTv = findViewById(R.id.musicTv) as TextView?
        musicTv?.isSelected = true
        musicTv?.isFocusable = true
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // With videoId 0 and a wrap, the wrap is rendered without a fetch. With videoId 5 and no
        // wrap, the detail is requested and setMomentWrap(null) does nothing. With neither, a
        // toast asks for one of them.
        if (videoId > 0 || momentWrap != null) {
            if (videoId > 0) {
                viewModel.getMomentDetail(videoId)
            }
            setMomentWrap(momentWrap)
        } else {
            ToastUtils.showToastText(getString(R.string.app_param_require_momentId_or_moment))
        }
    }

    /**
     * Always returns a new ImageView despite the nullable type. A null url leaves it empty, with
     * no placeholder.
     */
    fun createThumbView(coverUrl: String?): ImageView? {
        val imageView = ImageView(this)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        if (coverUrl != null) {
            ImageLoaderFactory.createForActivity(this).loadWithPlaceholder(imageView, coverUrl, R.drawable.default_cover_bg_no_corner)
        }
        return imageView
    }

    /**
     * A null argument leaves all state and views unchanged. Otherwise it stores the wrap, syncs
     * videoId to its lMomId (0 if missing), hides the status view, and fills the player, avatar,
     * name and music views.
     */
    fun setMomentWrap(wrapInfo: MomentWrap?) {
        if (wrapInfo != null) {
            momentWrap = wrapInfo
            videoId = momentWrap?.lMomId ?: 0
            val multistatuView = findViewById<MultiStatusView>(R.id.multiStatusView)
            multistatuView.visibility = View.GONE
            val videoPlayer = findViewById<SimpleVideoPlayer>(R.id.videoPlayer)
            setUpMedialPlayer(videoPlayer, momentWrap?.tVideo?.sVideoUrl, momentWrap?.tVideo?.sCoverUrl)
            wrapInfo.tUserInfo?.sIcon?.let { icon ->
                ImageLoaderFactory.createForActivity(this).loadCircle(findViewById<XuanCircleImageView>(R.id.userAvatarCiv), icon, R.drawable.user_avatar_def)
            }
            findViewById<TextView>(R.id.userNameTv).text = wrapInfo.tUserInfo?.sNickname ?: ""
            // Uses the music name when it is non-empty; otherwise it formats a title from the
            // nickname. For example, the nickname "Ann" gives format_orginalmusic_name applied to
            // "Ann".
            val originMusicTitle = if (!TextUtils.isEmpty(wrapInfo.tMusic?.sMusicName)) {
                momentWrap?.tMusic?.sMusicName
            } else {
                getString(R.string.format_orginalmusic_name, wrapInfo.tUserInfo?.sNickname ?: "")
            }
            // Repeats the title three times, separated by four spaces each.
            findViewById<TextView>(R.id.musicTv).text = "$originMusicTitle    $originMusicTitle    $originMusicTitle"
            startMusicAnim()
        }
    }

    fun setUpMedialPlayer(player: StandardGSYVideoPlayer, url: String?, coverUrl: String?) {
        // Skips everything when the activity is destroyed or no wrap is loaded, so no player is
        // built without a moment.
        if (!isDestroyed && momentWrap != null) {
            val map = HashMap<String, String>()
            // Map entries are reported with the VideoPlayClick event and are also passed to the
            // player as header data.
            map["country"] = CommonUtils.getCountry()
            map["videoId"] = momentWrap?.lMomId?.toString() ?: "0"
            map["country"] = CommonUtils.getCountry()
            AnalyticsReporter.getInstance().onEvent("VideoPlayClick", "content", map)
            // The thumbnail uses the cover url, or the video url when the cover is empty. Playback
            // loops from position 0 under the play tag "videoPreviewActivity", without
            // cache-while-playing, and with touch gestures off.
            gsyVideoOptionBuilder?.setIsTouchWiget(false)
                ?.setThumbImageView(createThumbView(if (TextUtils.isEmpty(coverUrl)) url else coverUrl))
                ?.setUrl(url)
                ?.setVideoTitle("")
                ?.setCacheWithPlay(false)
                ?.setRotateViewAuto(true)
                ?.setNeedShowWifiTip(false)
                ?.setLockLand(true)
                ?.setPlayTag("videoPreviewActivity")
                ?.setThumbPlay(true)
                ?.setLooping(true)?.setMapHeadData(map)
                ?.setShowFullAnimation(false)
                ?.setNeedLockFull(true)
                ?.setPlayPosition(0)?.setVideoAllCallBack(momentWrap?.run { LoadTimeLogger(this) })
                ?.build(player)
            // Playback begins only after build has applied the options to this player.
            player.startPlayLogic()
        }
    }

    override fun requestActivityFeature(): Int {
        return 64
    }
}
