/*
 * Holds the state of a video share sheet: the video URL, the chosen platform, and single-shot
 * events that report download, clipboard and album-save results. shareTo records the platform and,
 * for the listed platforms, calls downloadFile. downloadFile either reuses a cached file named
 * from a digest of the URL or starts a cancelable download whose updates arrive through
 * ShareDownloadCallback. The per-platform share methods take a local file path and hand it to
 * intent helpers, while saveToDICM copies it through SaveToAlbumFunction and reports through
 * CopyVideoCallback. mVideoUrl must be set before shareTo or downloadFile act.
 */
package app.share

import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import com.dralavo.arch.viewmodel.BaseAndroidViewModel
import e.o.a.viewmodel.CancelableCall as Cancelable
import app.live.TaskResult as LoadStatus
import app.live.SingleLiveEvent
import app.log.Logger
import app.share2.FaceBookShareUtils
import app.share2.ShareIntentChooser
import app.share2.SocialShareIntents
import app.util.DigestUtils
import com.bi.baseapi.service.share.wrapper.PlatformDef
import com.dralavo.commonutil.util.AppCacheFileUtil
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.http.download.DownloadMgr
import io.reactivex.Observable
import java.io.File

class VideoShareBottomViewModel(val mApplication: Application) : BaseAndroidViewModel(mApplication) {

    companion object

    /**
     * Carries a notice with the local path when the file is ready, progress fractions while
     * downloading, or an error.
     */
    val downLoadStatus = SingleLiveEvent<LoadStatus>()
    val shareLoadStatus = SingleLiveEvent<ShareStatus>()
    /**
     * Receives the album-save result: the returned path, or null when the save fails or there is
     * no activity.
     */
    val copyLinkStatus = SingleLiveEvent<String>()
    /**
     * True when copyLink put the URL on the clipboard, false when no URL was set.
     */
    val saveStatus = SingleLiveEvent<Boolean>()

    //share controller
    private var faceBookShareUtils: FaceBookShareUtils? = null

    /**
     * Last platform passed to shareTo, set even for platforms that start no download.
     */
    var mCurSharePlatform = PlatformDef.None

    var mVideoUrl: String? = null

    private var downloadCancelable: Cancelable? = null

    fun shareTo(platform: PlatformDef) {
        // With no URL, nothing happens, not even recording the platform.
        mVideoUrl ?: return
        mCurSharePlatform = platform
        when (platform) {
            PlatformDef.WhatsApp,
            PlatformDef.Instagram,
            PlatformDef.Facebook,
            PlatformDef.Messanger,
            PlatformDef.TikTok,
            PlatformDef.SystemShare,
            PlatformDef.Download -> {
                downloadFile()
            }

            else -> {
            }
        }
    }

    fun downloadFile() {
        val videoFile = getOriginalVideoFile()
        if (videoFile == null) {
            Logger.tag("VideoShareBottomViewModel").d("downloadFile Original Video Error??? $mVideoUrl")
            return
        }
        // A non-empty file at the cached path counts as downloaded, while a zero-length one is
        // downloaded again.
        if (videoFile.exists() && videoFile.length() > 0) {
            downLoadStatus.postValue(LoadStatus.ofNotice(videoFile.absolutePath))
            return
        }
        downLoadStatus.postValue(LoadStatus.ERROR)
        // mVideoUrl is non-null here because getOriginalVideoFile returns null for a null or empty
        // URL.
        val cancelable = DownloadMgr.getIns().downloadWithProgress(mVideoUrl!!, videoFile.absolutePath)
        // Keeps the handle so cancelDownload can stop it, and a later call overwrites the handle
        // of an earlier download.
        downloadCancelable = enqueue(cancelable, ShareDownloadCallback(this))
    }

    fun cancelDownload() {
        downloadCancelable?.let { call ->
            if (!call.isCanceled) {
                call.cancel()
            }
        }
    }

    /**
     * The name depends only on the URL, so one URL always maps to video_<hex digest>.mp4 in the
     * temp cache dir. Returns null when that dir is missing or the URL is null or empty.
     */
    fun getOriginalVideoFile(): File? {
        val videoDir: File = AppCacheFileUtil.getCacheDir("temp") ?: return null
        if (videoDir.exists() && !TextUtils.isEmpty(mVideoUrl)) {
            val record = "video_" + DigestUtils.digestToHex(mVideoUrl!!) + ".mp4"
            return File(videoDir, record)
        }
        return null
    }

    //copy to clipboard
    fun copyLink() {
        if (mVideoUrl != null) {
            copy2Clipboard(mVideoUrl!!)
            saveStatus.setValue(true)
        } else {
            saveStatus.setValue(false)
        }
    }

    private fun copy2Clipboard(shareUrl: String) {
        val clipboardManager =
            BasicConfig.getInstance().appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("Label", shareUrl)
        // Replaces whatever the clipboard held with the plain-text URL under the label "Label".
        clipboardManager.primaryClip = clipData
    }

    // share to Whatsapp
    fun shareToWhatsapp(activity: Activity?, filePath: String) {
        // Like the other share methods here, a null activity is only logged, so no status event is
        // emitted.
        if (activity == null) {
            Logger.tag("VideoShareBottomViewModel").d("shareToWhatsapp() Host Activity is null")
            return
        }
        SocialShareIntents.shareMediaToWhatsapp(activity, filePath)
    }


    fun shareToTikTok(activity: Activity?, filePath: String) {
        if (activity == null) {
            Logger.tag("VideoShareBottomViewModel").d("shareToTikTok() Host Activity is null")
            return
        }
        SocialShareIntents.shareVideoToTikTok(activity, filePath)
    }

    fun shareToInstagram(activity: Activity?, filePath: String) {
        if (activity == null) {
            Logger.tag("VideoShareBottomViewModel").d("shareToInstagram() Host Activity is null")
            return
        }
        SocialShareIntents.shareMediaToInstagram(activity, filePath)
    }

    fun shareFaceBook(activity: Activity?, filePath: String) {
        if (activity == null) {
            Logger.tag("VideoShareBottomViewModel").d("shareFaceBook() Host Activity is null")
            return
        }
        // Recreated whenever the host activity changes, and released in onCleared.
        if (faceBookShareUtils?.activity !== activity) {
            faceBookShareUtils?.release()
            faceBookShareUtils = FaceBookShareUtils(activity)
        }
        faceBookShareUtils?.shareVideo(filePath, null)
    }

    override fun onCleared() {
        super.onCleared()
        faceBookShareUtils?.release()
    }

    fun shareToMessenger(activity: Activity?, filePath: String) {
        if (activity == null) {
            Logger.tag("VideoShareBottomViewModel").d("shareToMessenger() Host Activity is null")
            return
        }
        SocialShareIntents.shareVideoToMessenger(activity, filePath)
    }

    fun shareToOtherApp(activity: Activity?, filePath: String) {
        if (activity == null) {
            Logger.tag("VideoShareBottomViewModel").d("shareToOtherApp() Host Activity is null")
            return
        }
        // These are the packages of Facebook, WhatsApp, Messenger, TikTok and Instagram, which
        // have their own share methods above, and they are kept out of the generic chooser.
        val exclusiveApps = ArrayList<String>()
        exclusiveApps.add("com.facebook.katana")
        exclusiveApps.add("com.whatsapp")
        exclusiveApps.add("com.facebook.orca")
        exclusiveApps.add("com.ss.android.ugc.trill")
        exclusiveApps.add("com.instagram.android")

        ShareIntentChooser.shareExcluding(
            activity,
            filePath,
            exclusiveApps
        )
    }

    fun saveToDICM(activity: Activity?, filePath: String, saveDir: String) {
        // A missing activity posts null to copyLinkStatus, the same outcome observers see for a
        // failed save.
        if (activity == null) {
            Logger.tag("VideoShareBottomViewModel").d("shareToOtherApp() Host Activity is null")
            copyLinkStatus.setValue(null)
            return
        }

        // The copy runs inside map when the observable is subscribed, and enqueue routes the path
        // or the error to CopyVideoCallback.
        enqueue(Observable.just(filePath)
            .map(SaveToAlbumFunction(saveDir, activity)), CopyVideoCallback(this))
    }
}
