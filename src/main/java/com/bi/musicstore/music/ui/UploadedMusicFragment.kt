package com.bi.musicstore.music.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.handler.EventBus
import app.media.MediaRecordWrapper
import app.music.holder.MusicCollectionAdapter
import app.music.holder.MusicItemActions
import app.music.holder.UploadPrivacyConfirmListener
import app.music.holder.UploadPrivacyListener
import app.music.holder.UploadedMusicBackClickListener
import app.music.holder.UploadedMusicPrivacyClickListener
import app.music.store.event.MusicInfoEvent
import app.service.ServiceLocator
import com.bi.baseapi.music.service.IMusicStoreClient
import com.bi.baseapi.music.service.IUploadedMusicService
import com.bi.baseapi.music.service.MusicStoreInfoData
import com.bi.baseui.basecomponent.BaseFragment
import com.bi.musicstore.R
import com.yy.mobile.util.pref.CommonPref

/**
 * The upload screen's first page: the music this user uploaded (IUploadedMusicService), each row
 * usable for the video, and the button that opens the local picker once the upload terms are
 * agreed to.
 */
class UploadedMusicFragment : BaseFragment(), MusicItemActions {

    companion object {
        @JvmStatic
        fun newInstance(): UploadedMusicFragment = UploadedMusicFragment()
    }

    /** The clipper of a row being cut to the video's length, while it runs. */
    var recordWrapper: MediaRecordWrapper? = null

    /** Told when the user has agreed to the upload terms: opens the local picker. */
    var privacyListener: UploadPrivacyListener? = object : UploadPrivacyListener {
        override fun onPrivacyConfirmed() {
            (activity as? OnUploadViewListener)?.onClickUpload()
        }
    }

    private val adapter = MusicCollectionAdapter().also { it.setListener(this) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_uploaded_music, container, false)
        view.findViewById<View>(R.id.left_bar).setOnClickListener(UploadedMusicBackClickListener(this))
        view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@UploadedMusicFragment.adapter
        }
        view.findViewById<TextView>(R.id.upload_btn).setOnClickListener {
            if (needsPrivacyConfirm()) {
                showPrivacyDialog()
            } else {
                UploadedMusicPrivacyClickListener(this).onClick(it)
                privacyListener?.onPrivacyConfirmed()
            }
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        adapter.setItems(ServiceLocator.get(IUploadedMusicService::class.java)?.getAllMusicList())
    }

    fun needsPrivacyConfirm(): Boolean = !CommonPref.instance().getBoolean("upload_privacy", false)

    private fun showPrivacyDialog() {
        val dialog = AlertDialog.Builder(requireContext()).setMessage(R.string.upload_privacy_tips)
            .setPositiveButton(R.string.upload_privacy_agree, null).create()
        dialog.show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(UploadPrivacyConfirmListener(this, dialog))
    }

    /** A row was clipped to the video's length: it goes back as the store's pick. */
    fun onClipSuccess(musicInfo: MusicStoreInfoData) {
        recordWrapper = null
        EventBus.post(MusicInfoEvent(musicInfo))
    }

    override fun onMusicPlay(musicInfo: MusicStoreInfoData) {
        EventBus.post(MusicInfoEvent(musicInfo))
    }

    override fun onMusicDelete(musicInfo: MusicStoreInfoData) {
    }

    override fun onPlayStateChanged(musicId: Long, playState: IMusicStoreClient.PlayState) {
        adapter.setSelectedId(musicId)
    }
}
