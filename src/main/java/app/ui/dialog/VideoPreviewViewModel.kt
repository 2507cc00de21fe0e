/*
 * Holds the preview screen's moment and the state of its load and removal requests. Each request
 * enqueues a repository call whose callback fills momentWrapLiveData, loadStatus or removeStatus.
 */
package app.ui.dialog

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.ai.fly.base.repository.VideoRepository
import com.ai.fly.base.wup.VF.MomentWrap
import app.live.TaskResult as LoadStatus
import app.live.SingleLiveEvent
import com.dralavo.arch.viewmodel.BaseAndroidViewModel

class VideoPreviewViewModel(val context: Application) : BaseAndroidViewModel(context) {
    /**
     * Set here and cleared by MomentDetailCallback, so only one detail request is in flight at a
     * time.
     */
    var isMomentLoading = false
    val momentWrapLiveData = MutableLiveData<MomentWrap>()
    val loadStatus = SingleLiveEvent<LoadStatus>()
    val removeStatus = SingleLiveEvent<LoadStatus>()
    private val videoRepository = getRepository(
        VideoRepository::class.java)
    fun getMomentDetail(momentId: Long) {
        if (!isMomentLoading) {
            isMomentLoading = true
            loadStatus.postValue(LoadStatus.LOADING)
            enqueue(
                videoRepository.getMomentDetail(momentId),
                MomentDetailCallback(this)
            )
        } else {
            // A repeated call while loading re-posts LOADING without sending a second request.
            loadStatus.postValue(LoadStatus.LOADING)
        }
    }

    fun removeMoment(momentId: Long) {
        // Skips a second removal while removeStatus still holds code 1.
        if (removeStatus.value?.code == 1) return
        removeStatus.setValue(LoadStatus.LOADING)
        enqueue(
            videoRepository.removeMoment(momentId),
            RemoveMomentCallback(this)
        )
    }

    companion object
}
