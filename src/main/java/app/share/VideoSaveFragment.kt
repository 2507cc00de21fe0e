/*
 * A share sheet whose taps go through VideoShareBottomViewModel. show packs the video id, URL and
 * own-video flag into the arguments and sets the callback. onViewCreated passes the URL to the
 * model and observes its download, share, save and copy-link LiveData. finishDownload,
 * updateProgress and hideLoading manage one progress dialog, and showShareMessage maps a platform
 * to the model's share call or to an album save. Below Android Q a save first needs the storage
 * permission, and the path waits in pendingSavePath until the result arrives.
 */
package app.share

import android.Manifest
import android.app.ProgressDialog
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import app.util.ToastUtils
import com.ai.fly.R
import com.bi.baseapi.service.share.wrapper.PlatformDef

/**
 * The share sheet of a posted video: each platform downloads the video (once, into the cache) and
 * hands the file to that platform; copy link puts the URL on the clipboard; delete (own videos
 * only) is reported to [shareCallback] with from 3.
 */
class VideoSaveFragment : DialogFragment(), View.OnClickListener {
    companion object {
        private const val KEY_VIDEO_ID = "key_video_id"
        private const val KEY_VIDEO_URL = "key_video_url"
        private const val KEY_IS_SELF = "key_is_self"
        /**
         * Request code of the storage permission; onRequestPermissionsResult acts on this one
         * only.
         */
        private const val REQUEST_STORAGE = 1001

        @JvmStatic
        fun show(fm: FragmentManager, videoId: Long, videoUrl: String?, isSelf: Boolean?, callback: ShareCallback?) {
            val fragment = VideoSaveFragment()
            fragment.arguments = Bundle().apply {
                putLong(KEY_VIDEO_ID, videoId)
                putString(KEY_VIDEO_URL, videoUrl)
                // A null isSelf is stored as false, so the delete entry stays as the layout has
                // it.
                putBoolean(KEY_IS_SELF, isSelf ?: false)
            }
            // Set on the instance, not in the arguments, so it lives only as long as this object.
            fragment.shareCallback = callback
            fragment.show(fm, "VideoSaveFragment")
        }
    }

    var shareCallback: ShareCallback? = null
    private var viewModel: VideoShareBottomViewModel? = null
    private var loadingDialog: ProgressDialog? = null
    private var pendingSavePath: String? = null

    fun getViewModel(): VideoShareBottomViewModel {
        // Created lazily and cached; ViewModelProviders scopes it to this fragment, so the same
        // model comes back after a configuration change.
        return viewModel ?: ViewModelProviders.of(this).get(VideoShareBottomViewModel::class.java).also { viewModel = it }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.video_save_fragment, container, false)
        for (id in intArrayOf(R.id.shareWhatsappTv, R.id.shareInstagramTv, R.id.shareFacebookTv, R.id.shareMessengerTv,
                R.id.shareTiktokTv, R.id.shareOtherTv, R.id.shareDownloadTv, R.id.shareCopyLinkTv, R.id.shareDeleteTv)) {
            view.findViewById<View>(id).setOnClickListener(this)
        }
        // Only own videos show the delete entry; otherwise it keeps the layout's visibility.
        if (arguments?.getBoolean(KEY_IS_SELF) == true) {
            view.findViewById<View>(R.id.shareDeleteTv).visibility = View.VISIBLE
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val model = getViewModel()
        // Set before any tap can reach the model.
        model.mVideoUrl = arguments?.getString(KEY_VIDEO_URL)
        // Observers are tied to this fragment's lifecycle, so updates stop once it is destroyed.
        model.downLoadStatus.observe(this, DownloadStatusObserver(this))
        model.shareLoadStatus.observe(this, ShareStatusObserver(this))
        model.saveStatus.observe(this, CopyResultObserver)
        model.copyLinkStatus.observe(this, SaveResultObserver)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.shareWhatsappTv -> getViewModel().shareTo(PlatformDef.WhatsApp)
            R.id.shareInstagramTv -> getViewModel().shareTo(PlatformDef.Instagram)
            R.id.shareFacebookTv -> getViewModel().shareTo(PlatformDef.Facebook)
            R.id.shareMessengerTv -> getViewModel().shareTo(PlatformDef.Messanger)
            R.id.shareTiktokTv -> getViewModel().shareTo(PlatformDef.TikTok)
            R.id.shareOtherTv -> getViewModel().shareTo(PlatformDef.SystemShare)
            R.id.shareDownloadTv -> getViewModel().shareTo(PlatformDef.Download)
            R.id.shareCopyLinkTv -> getViewModel().copyLink()
            R.id.shareDeleteTv -> {
                // Delete does no work here: it reports to the callback and closes with
                // dismissAllowingStateLoss, which does not throw if the state is already saved.
                shareCallback?.onSharePlatformClick(3, PlatformDef.None)
                dismissAllowingStateLoss()
            }
        }
    }

    /** A fresh download was queued (status code 3): its cancellable progress shows until it ends. */
    fun finishDownload() {
        // A dialog that is already showing is kept, so a second call does not stack dialogs.
        if (loadingDialog?.isShowing == true) return
        loadingDialog = ProgressDialog(requireActivity()).apply {
            setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            // With max 100, updateProgress takes a percentage from 0 to 100.
            max = 100
            setCancelable(true)
            // The dialog is cancelable, so back or an outside tap goes to ShareCancelListener with
            // this fragment.
            setOnCancelListener(ShareCancelListener(this@VideoSaveFragment))
            show()
        }
    }

    fun updateProgress(progress: Int) {
        // No effect when no dialog exists.
        loadingDialog?.progress = progress
    }

    fun hideLoading() {
        loadingDialog?.dismiss()
        // Cleared so the next finishDownload builds a new dialog.
        loadingDialog = null
    }

    /** [message] is the downloaded file, handed to [platform]. */
    fun showShareMessage(message: String?, platform: PlatformDef) {
        // A null path means nothing to share and is dropped.
        message ?: return
        val model = getViewModel()
        when (platform) {
            PlatformDef.WhatsApp -> model.shareToWhatsapp(activity, message)
            PlatformDef.Instagram -> model.shareToInstagram(activity, message)
            PlatformDef.Facebook -> model.shareFaceBook(activity, message)
            PlatformDef.Messanger -> model.shareToMessenger(activity, message)
            PlatformDef.TikTok -> model.shareToTikTok(activity, message)
            PlatformDef.SystemShare -> model.shareToOtherApp(activity, message)
            // Download saves to the album instead of handing the file to an app.
            PlatformDef.Download -> saveToAlbum(message)
            else -> {
            }
        }
    }

    private fun saveToAlbum(path: String) {
        // From Android Q on no storage permission is needed; below it, WRITE_EXTERNAL_STORAGE must
        // already be held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
            ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            SaveImageTask(this, path).run()
        } else {
            // Kept until the permission result arrives; the tip is posted only while the fragment
            // has a view.
            pendingSavePath = path
            view?.post(ShowStoragePermissionTip(this))
        }
    }

    fun requestStoragePermission(tip: String) {
        ToastUtils.showToastText(tip)
        // The fragment's own requestPermissions, so the result comes back to
        // onRequestPermissionsResult here.
        requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_STORAGE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val path = pendingSavePath
        // Only the first result is checked, since one permission is requested; on denial the path
        // stays pending and nothing is saved.
        if (requestCode == REQUEST_STORAGE && path != null && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            pendingSavePath = null
            SaveImageTask(this, path).run()
        }
    }
}
