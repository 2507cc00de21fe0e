/*
 * Keeps the user's collected-music list and the collect and uncollect actions for one screen.
 * getFavoriteList and getMoreFavoriteList both go through getFavoriteListRemote, which fetches 20
 * items from the repository on an IO thread. It appends them to musicList on the main thread and
 * publishes a copy through dataPageLiveData. A null lastCursor means the fetch starts over.
 * Collection changes from elsewhere arrive as MusicCollectEvent from EventBus and go to
 * notifyCollect. The view model registers with EventBus in init, unregisters in onCleared, and
 * also clears every tracked subscription there.
 */
package com.bi.musicstore.music.ui

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bi.baseapi.music.service.MusicStoreInfoData
import app.login2.LoginHelper
import com.bi.musicstore.R
import app.music.store.MusicStatistics
import com.bi.musicstore.music.repo.MusicDataRepositoryImpl
import app.ui.util.ToastUtil
import app.framework.annotation.Subscribe as MessageBinder
import log.util.KLog
import app.handler.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import app.music.holder.CollectMusicPage
import app.music.holder.MusicCollectEvent
import app.music.holder.MusicCollectSuccessConsumer

class MusicCollectionViewModel : ViewModel() {
    /**
     * Paging position from the last successful response; null makes the next fetch replace
     * musicList rather than append, and the request sends 0 in its place.
     */
    var lastCursor: Long? = null
    val disposables = CompositeDisposable()
    /**
     * Only one page request runs at a time; set in doOnSubscribe and reset in doFinally, which
     * RxJava also runs on dispose.
     */
    var isRequesting: Boolean = false
    /**
     * Kept apart from disposables so a forced reload can cancel just the page request in flight.
     */
    private var pageRequest: Disposable? = null
    var dataPageLiveData = MutableLiveData<CollectMusicPage>()
    var removeLiveData = MutableLiveData<Throwable>()
    var dirtyLiveData = MutableLiveData<Boolean>()
    var statusLiveData = MutableLiveData<Long>()
    val musicList = mutableListOf<MusicStoreInfoData>()
    /**
     * Starts true so the first getFavoriteList fetches; cleared after a page loads and set again
     * by notifyCollect when a track is newly collected.
     */
    var isDirtyList: Boolean = true
    /**
     * Captured once per instance and compared with event.context in onMusicCollectionEvent.
     */
    private val objectContext = toString()

    @SuppressLint("CheckResult")
    private fun getFavoriteListRemote() {
        // A second call while a page is loading is dropped, not queued.
        if (isRequesting) {
            KLog.info("MusicCollectionViewModel", "getFavoriteListRemote is requesting")
            return
        }

        pageRequest = MusicDataRepositoryImpl.getInstance()
            .emptyMusicListData(lastCursor ?: 0L, LoginHelper.getWebToken(), 20)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                disposables.add(it)
                isRequesting = true
            }
            .doFinally { isRequesting = false }
            .subscribe({ result ->
                // A missing cursor means the first page is being loaded again
                if (lastCursor == null) {
                    musicList.clear()
                }
                // Example: a reload clears the list and stores the returned cursor, and the next
                // getMoreFavoriteList sends that cursor to get the following page.
                lastCursor = result.cursor
                musicList.addAll(result.list)
                isDirtyList = false
                // A copy is published, so observers never see later changes to musicList.
                dataPageLiveData.value = CollectMusicPage(true, result.hasMore, musicList.toList())
            }, {
                // On error the page reports failure with hasMore false but still carries the items
                // already loaded.
                dataPageLiveData.value = CollectMusicPage(false, false, musicList.toList())
            })
    }

    fun getMoreFavoriteList() {
        getFavoriteListRemote()
    }

    fun shouldReloadList(): Boolean {
        return isDirtyList && LoginHelper.isLoggedIn()
    }

    @MessageBinder
    fun onMusicCollectionEvent(event: MusicCollectEvent) {
        KLog.info("MusicCollectionViewModel", "onMusicCollectionEvent ")
        // Ignore events that were posted by this instance
        if (event.context == objectContext) {
            return
        }
        notifyCollect(event.musicId, event.isCollect)
    }

    override fun onCleared() {
        super.onCleared()
        EventBus.unregister(this)
        disposables.clear()
    }

    init {
        EventBus.register(this)
    }

    fun notifyCollect(musicId: Long, isCollect: Boolean) {
        // The first entry with this id, if any, is removed whether the track was collected or
        // uncollected.
        val index = musicList.indexOfFirst { it.id == musicId }
        if (index != -1) {
            musicList.removeAt(index)
        }
        // A newly collected track is not in the loaded pages, so the list is marked stale; an
        // uncollect instead emits the id on statusLiveData.
        if (isCollect) {
            isDirtyList = true
            dirtyLiveData.value = isDirtyList
        } else {
            statusLiveData.value = musicId
        }
    }


    @SuppressLint("CheckResult")
    fun collect(musicId: Long, isCollect: Boolean) {
        KLog.info(
            "MusicCollectionViewModel",
            "collect musicId:%d isCollect:%b",
            musicId,
            isCollect
        )
        if (isCollect) {
            MusicStatistics.reportReCateFromSource(musicId.toString(), "1")
        }
        // The second argument is 1 to collect and 0 to uncollect.
        MusicDataRepositoryImpl.getInstance()
            .emptyCollectResult(musicId, if (isCollect) 1 else 0)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { disposables.add(it) }
            .subscribe(
                { result ->
                    if (result.code == 0) {
                        // Only code 0 counts as success, and success handling is handed to
                        // MusicCollectSuccessConsumer; a nonzero code or a stream error shows the
                        // failure toast.
                        MusicCollectSuccessConsumer(this, musicId, isCollect).accept(result.data)
                    } else {
                        showFavoriteResult(isCollect, false)
                    }
                },
                { showFavoriteResult(isCollect, false) }
            )
    }

    fun showFavoriteResult(isFavor: Boolean, isSuccess: Boolean) {
        if (isFavor) {
            ToastUtil.show(if (isSuccess) R.string.favor_music_success else R.string.favor_music_failed)
        } else {
            ToastUtil.show(if (isSuccess) R.string.unfavor_music_success else R.string.unfavor_music_failed)
        }
    }

    fun getFavoriteList(isForeReload: Boolean) {
        if (isForeReload) {
            // Cancelling runs doFinally, which resets isRequesting, so the fresh first-page
            // request below is not blocked.
            pageRequest?.dispose()
            lastCursor = null
            getFavoriteListRemote()
        } else {
            // The cached items are shown at once, marked successful with hasMore false, and are
            // refetched from the first page only when stale.
            dataPageLiveData.value = CollectMusicPage(true, false, musicList.toList())
            if (isDirtyList) {
                lastCursor = null
                getFavoriteListRemote()
            }
        }
    }

    companion object
}
