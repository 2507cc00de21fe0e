/*
 * Lists the music files stored on the device so each row can be played, stopped or uploaded, and
 * keeps play state in step with IMusicStoreCore. When the view is created the list is loaded from
 * the core service, and a bus event can replace it later. The adapter calls back into onTogglePlay
 * and onUploadClick. An upload runs as two chained Rx stages: the file first, then its metadata
 * with the resulting URL. Both stages are tracked in mUploadDisposals and bound to the fragment's
 * DESTROY event, and a progress dialog stays up until either stage succeeds or fails.
 */
package com.bi.musicstore.music.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bi.baseapi.music.service.IMusicStoreClient
import com.bi.baseapi.music.service.IMusicStoreCore
import com.bi.baseapi.music.service.MusicFileMeta
import com.bi.baseapi.music.service.MusicStoreInfoData
import com.bi.basesdk.hiido.IHiidoStatisticCore
import com.bi.baseui.basecomponent.BaseLinkFragment
import app.ui.widget.LoadingDialog2 as BiugoProgressDialog
import app.login2.LoginHelper
import app.oss.OssFileUploader
import app.upload.MusicUploadService
import com.bi.musicstore.R
import app.music.store.event.MusicListEvent as IMusicStoreClient_onRequestLocalMusicList_EventArgs
import app.music.store.event.BooleanStateEvent as IMusicStoreClient_refreshMuiscInfoState_EventArgs
import app.music.store.event.PlayStateEvent as IMusicStoreClient_resetMusicPlayState_EventArgs
import com.trello.rxlifecycle2.android.FragmentEvent
import com.yy.mobile.util.log.MLog
import app.framework.annotation.Subscribe as BusEvent
import app.handler.EventBus
import app.service.ServiceLocator
import log.util.KLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File

class LocalMusicSelectFragment : BaseLinkFragment(), OnClickMusicListener {

    companion object {
        const val TAG = "LocalMusicSelectFragment"

        @JvmStatic
        fun newInstance(): LocalMusicSelectFragment {
            return LocalMusicSelectFragment()
        }
    }

    /**
     * Assigned in initView during onCreateView, so reading it before that throws.
     */
    private lateinit var mRecyclerView: RecyclerView
    /**
     * Created on the first upload and reused by every later upload.
     */
    var mProgressDialog: BiugoProgressDialog? = null
    private val mAdapter = LocalSelectMusicAdapter()
    /**
     * This is a var because cancelling replaces it: a disposed CompositeDisposable disposes
     * anything added to it afterwards, so later uploads need a new container.
     */
    var mUploadDisposals = CompositeDisposable()
    private var mStatisticFrom = 2

    init {
        // The adapter is a field initializer, so the listener is set at construction, before any
        // view exists.
        mAdapter.setListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_local_select_music, container, false)
        initView(view)
        // Registration comes after initView, so bus events always find the adapter already
        // attached to the RecyclerView; onDestroyView undoes it.
        EventBus.register(this)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.unregister(this)
        mAdapter.resetPlayback()
    }

    override fun onPause() {
        super.onPause()
        mAdapter.stopPlayback()
    }

    private fun initView(view: View) {
        mRecyclerView = view.findViewById(R.id.recycler_view)
        mRecyclerView.adapter = mAdapter
        val linearLayoutManager = LinearLayoutManager(mRecyclerView.context)
        mRecyclerView.layoutManager = linearLayoutManager

        // The back button finishes the whole host activity.
        view.findViewById<View>(R.id.left_bar).setOnClickListener { activity?.finish() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Uses the same showData path as a list that arrives by bus event.
        reloadSystemMusic()
    }

    private fun showData(list: List<MusicStoreInfoData>?) {
        hideLoadingView()
        mAdapter.setItems(list)
        // The empty view is chosen by checking the adapter after setItems, not by checking the
        // incoming list directly.
        if (mAdapter.itemCount == 0) {
            showEmptyView(view, R.drawable.bg_null_music, getString(R.string.music_local_no_data))
        }
    }

    override fun onTogglePlay(musicId: Long, oldPlayState: IMusicStoreClient.PlayState) {
        val musicInfo = mAdapter.findItemById(musicId)
        if (musicInfo != null) {
            // PLAY turns into STOP; every other state turns into PLAY. For example, a row in STOP
            // starts playing.
            val newState =
                if (oldPlayState == IMusicStoreClient.PlayState.PLAY) IMusicStoreClient.PlayState.STOP else IMusicStoreClient.PlayState.PLAY
            musicInfo.playState = newState
            mAdapter.setSelectedId(musicId)
            mAdapter.playItem(musicId, newState)
            // Plays or stops the item's path, stores the new state in both the cache and the local
            // copy, and then posts the refresh event with false.
            ServiceLocator.get(IMusicStoreCore::class.java)!!.playMusic(
                musicInfo.musicPath,
                newState == IMusicStoreClient.PlayState.PLAY
            )
            ServiceLocator.get(IMusicStoreCore::class.java)!!.updateCacheMusicInfoPlayState(musicInfo)
            ServiceLocator.get(IMusicStoreCore::class.java)!!.updateLocalMusicInfoPlayState(musicInfo)
            EventBus.post(IMusicStoreClient_refreshMuiscInfoState_EventArgs(false))
        } else {
            // An id not found in the adapter is only logged.
            KLog.info(TAG, "playMusicItem get music null by id:%d", musicId)
        }
    }

    override fun onUploadClick(music: MusicStoreInfoData) {
        // When isLoggedIn returns false the click is ignored without any message.
        if (!isLoggedIn()) return
        uploadMusicFile(music)
    }

    private fun showUploadingProgress() {
        // mProgressDialog is assigned inside apply, so the cancel listener is attached only once,
        // when the dialog is first created.
        val progressDialog = mProgressDialog ?: BiugoProgressDialog(activity).apply {
            // cancelling drops the running upload and starts a fresh container
            setCancelListener {
                mUploadDisposals.dispose()
                mUploadDisposals = CompositeDisposable()
            }
            mProgressDialog = this
        }
        progressDialog.showMessage(R.string.str_app_try_loading)
        // The dialog is reused, so its progress is reset to 0 on every upload.
        progressDialog.setProgress(0)
        progressDialog.show()
    }

    fun hideUploadingProgress() {
        mProgressDialog?.hide()
    }

    @SuppressLint("CheckResult")
    private fun uploadMusicFile(info: MusicStoreInfoData) {
        showUploadingProgress()
        // Uploads the single file. While the upload runs the map emits progress values, and once
        // it finishes it emits the first info's uploadedUrl. For example, 30, then 70, then a URL
        // string moves the dialog to 30 and 70 and then starts uploadMusicInfo. doOnSubscribe puts
        // the subscription into mUploadDisposals so the dialog's cancel can stop it.
        OssFileUploader(listOf(File(info.musicPath)))
            .upload().map<Any> { if (it.isFinished) it.infos[0].uploadedUrl else it.progress }
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .doOnSubscribe(DisposableAddConsumer(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                UploadProgressConsumer(this, info),
                UploadErrorConsumer(this)
            )
    }

    fun reportUploadResult(success: Boolean) {}

    @SuppressLint("CheckResult")
    fun uploadMusicInfo(info: MusicStoreInfoData, url: String?) {
        var url = url
        // A null URL is replaced with an empty string before the metadata is built.
        if (url == null) {
            url = ""
        }
        // Fields are path, URL, duration, an empty string, name, another empty string, uid, and
        // hdid. hdid becomes empty when the statistic service is absent.
        val meta = MusicFileMeta(
            info.musicPath,
            url,
            info.musicDuration,
            "",
            info.name,
            "",
            LoginHelper.getUid(),
            ServiceLocator.get(IHiidoStatisticCore::class.java)?.hdid.orEmpty()
        )
        // The second stage uses the same lifecycle binding, disposal tracking and threading as the
        // file stage. Its success consumer comes from app.music.holder.
        MusicUploadService.uploadMusicMeta(meta)
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .doOnSubscribe(DisposableAddConsumerTwo(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                app.music.holder.UploadResultConsumer(this, meta, info),
                UploadInfoErrorConsumer(this)
            )
    }

    @BusEvent
    fun onRequestLocalMusicList(args: IMusicStoreClient_onRequestLocalMusicList_EventArgs) {
        // The list delivered by the bus replaces the adapter's contents.
        showData(args.list)
    }

    @BusEvent
    fun resetMusicPlayState(busEventArgs: IMusicStoreClient_resetMusicPlayState_EventArgs) {
        val mid: Long = busEventArgs.musicId
        val playState: IMusicStoreClient.PlayState = busEventArgs.playState
        MLog.info(TAG, "resetMusicState... musicId[$mid], playState[$playState]")
        // Applies a play state reported from elsewhere. Unlike onTogglePlay it never calls
        // playMusic; it only updates the row and, when the id is found, both stored copies.
        mAdapter.playItem(mid, playState)
        val info: MusicStoreInfoData? = mAdapter.findItemById(mid)
        if (info != null) {
            ServiceLocator.get(IMusicStoreCore::class.java)!!.updateCacheMusicInfoPlayState(info)
            ServiceLocator.get(IMusicStoreCore::class.java)!!.updateLocalMusicInfoPlayState(info)
        }
    }

    fun refreshMusicInfoState(args: IMusicStoreClient_refreshMuiscInfoState_EventArgs) {
        // Only logs the event.
        KLog.debug(TAG, "refreshMusicInfoState args:%s", args)
    }

    private fun reloadSystemMusic() {
        // Reads the list on the calling thread and hands the result straight to showData.
        showData(ServiceLocator.get(IMusicStoreCore::class.java)!!.getLocalMusicList(2000, Long.MAX_VALUE, true))
    }

    /**
     * Adds the file-stage subscription to whichever container is current when it subscribes, so a
     * later cancel can dispose it.
     */
    internal class DisposableAddConsumer(private val fragment: LocalMusicSelectFragment) :
        Consumer<Disposable?> {
        @Throws(Exception::class)
        override fun accept(d: Disposable?) {
            if (d != null) fragment.mUploadDisposals.add(d)
        }
    }

    /**
     * Does the same for the metadata stage.
     */
    internal class DisposableAddConsumerTwo(private val fragment: LocalMusicSelectFragment) :
        Consumer<Disposable?> {
        @Throws(Exception::class)
        override fun accept(d: Disposable?) {
            if (d != null) fragment.mUploadDisposals.add(d)
        }
    }

    internal class UploadErrorConsumer(private val fragment: LocalMusicSelectFragment) :
        Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            // A failed file stage closes the dialog and reports false, so the metadata stage never
            // starts.
            KLog.errorWithCause(TAG, "upload file onError", throwable)
            fragment.hideUploadingProgress()
            fragment.reportUploadResult(false)
        }
    }

    internal class UploadInfoErrorConsumer(private val fragment: LocalMusicSelectFragment) :
        Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(throwable: Throwable) {
            // A failed metadata stage ends the upload the same way a failed file stage does.
            fragment.hideUploadingProgress()
            fragment.reportUploadResult(false)
            KLog.info(TAG, throwable.message ?: "")
        }
    }

    internal class UploadProgressConsumer(
        private val fragment: LocalMusicSelectFragment,
        private val info: MusicStoreInfoData
    ) : Consumer<Any?> {
        @Throws(Exception::class)
        override fun accept(o: Any?) {
            // Progress is recognised only by being an Int. Any other value is taken as the
            // finished URL and starts the metadata stage.
            if (o is Int) {
                KLog.info(TAG, "upload file progress val:%d", o)
                fragment.mProgressDialog?.setProgress(o)
            } else {
                KLog.info(TAG, "upload file success url:%s", o.toString())
                fragment.uploadMusicInfo(info, o?.toString())
            }
        }
    }

    internal class UploadResultConsumer(
        private val fragment: LocalMusicSelectFragment,
        private val fileMeta: MusicFileMeta,
        private val info: MusicStoreInfoData
    ) : Consumer<Any?> {
        @Throws(Exception::class)
        override fun accept(value: Any?) {
            // A completed upload closes the dialog, reports true and posts the refresh event with
            // true; onTogglePlay posts it with false.
            KLog.info(TAG, "upload file info success info:%s", value.toString())
            fragment.hideUploadingProgress()
            fragment.reportUploadResult(true)
            EventBus.post(IMusicStoreClient_refreshMuiscInfoState_EventArgs(true))
        }
    }
}
