/*
 * Posts an exported video as a moment and keeps the post's state in a one-shot status. postMoment
 * enqueues the video repository call with two helpers: ProgressConsumer, which feeds upload
 * progress into the status, and PostMomentCallback, which writes the final result. The returned
 * cancelable is kept so that cancelPost can stop the call. Share logs and post-status analytics
 * are also sent from here.
 */
package app.material.edit

import android.app.Application
import android.os.Build
import app.util.analytics.AnalyticsReporter
import com.ai.fly.base.bean.VideoPostParams
import com.ai.fly.base.repository.MaterialRepository
import com.ai.fly.base.repository.UserRepository
import com.ai.fly.base.repository.VideoRepository
import app.live.TaskResult as LoadStatus
import app.live.SingleLiveEvent
import e.o.a.repository.RepositoryManager
import com.dralavo.arch.viewmodel.BaseAndroidViewModel
import e.o.a.viewmodel.CancelableCall as Cancelable

class MaterialPostViewModel(application: Application) : BaseAndroidViewModel(application) {

    private val appContext = application
    private val postLoadStatus = SingleLiveEvent<LoadStatus>()

    private val videoRepository: VideoRepository = getRepository(VideoRepository::class.java)
    private val userRepository = RepositoryManager.getRepository(UserRepository::class.java)

    private var postCancelable: Cancelable? = null

    /**
     * Does nothing if no post was started or the call is already canceled. postCancelable is never
     * cleared afterwards.
     */
    fun cancelPost() {
        postCancelable?.let {
            if (!it.isCanceled())
                it.cancel()
        }
    }

    fun getAppContext(): Application {
        return appContext
    }

    fun getPostLoadStatus(): SingleLiveEvent<LoadStatus> {
        return postLoadStatus
    }

    /**
     * With no status set yet, both this and isPostLoading return false because of the safe call.
     */
    fun isHadPost() = postLoadStatus.value?.code == 0

    fun isLogin() = userRepository.isLogin

    fun isPostLoading() = postLoadStatus.value?.code == 1

    fun reportShareMaterial(materialId: String, channel: String) {
        enqueue(
            repository.reportShareMaterialLog(materialId, channel),
            ShareLogCallback
        )
    }

    fun reportPostStatus(postKey: String, bi_id: String?, exportStartTimeMs: Long) {
        bi_id?.let {
            val arrayMap = HashMap<String, String>()
            arrayMap.put("material_id", it)
            arrayMap.put("device_model", Build.MODEL)
            // The value is exportStartTimeMs cut down to whole seconds, so 4500 becomes 4. A null
            // bi_id skips the event entirely.
            arrayMap.put("spend_time", (exportStartTimeMs / 1000).toString())
            AnalyticsReporter.getInstance().onEventWithParams(postKey, "postStatus", arrayMap)
        }
    }

    fun postMoment(videoPostParams: VideoPostParams) {
        if (isPostLoading()) {
            // Assigning the current value again emits it to observers again instead of starting a
            // second upload.
            postLoadStatus.value = postLoadStatus.value
            return
        }
        postLoadStatus.value = LoadStatus.ERROR
        postCancelable = enqueue(
            videoRepository.postMoment(
                videoPostParams,
                ProgressConsumer(this)
            ), PostMomentCallback(this)
        )
    }

    /**
     * Created lazily. Only reportShareMaterial uses it.
     */
    val repository: MaterialRepository by lazy {
        getRepository(MaterialRepository::class.java)
    }

    companion object {

    }
}
