/*
 * Loads popular moments page by page through the video repository. PopularMomentListCallback
 * writes each result, tagged with its requesting lastId, into moments.
 */
package app.popular.videos

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.ai.fly.base.repository.VideoRepository
import e.o.a.repository.RepositoryManager
import e.o.a.viewmodel.RepositoryCallViewModel
import app.model.MomentListResult

class PopularVideosViewModel(application: Application?) :
    RepositoryCallViewModel(application) {

    val moments: MutableLiveData<MomentListResult> = MutableLiveData<MomentListResult>()
    private val videoRepository: VideoRepository =
        RepositoryManager.getRepository(VideoRepository::class.java)

    /**
     * 加载视频
     * @param lastId Long 加载视频的Id。加载第一页用0
     */
    fun loadMoments(lastId: Long) {
        // Unlike UserVideosViewModel, this passes 0 where the uid goes and never refreshes.
        enqueue(
            videoRepository.getMomentList(
                2,
                lastId, 0,
                false
            ),
            PopularMomentListCallback<Any>(this, lastId)
        )
    }

}
