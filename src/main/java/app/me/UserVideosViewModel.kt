/*
 * Serves the signed-in user's moments to the Me screen. Each page request goes through the video
 * repository with the current uid and is queued with enqueue. MomentListCallback then writes the
 * result, tagged with its lastId, into moments for observers.
 */
package app.me

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.ai.fly.base.repository.UserRepository
import com.ai.fly.base.repository.VideoRepository
import com.ai.fly.base.wup.VF.UserProfile
import e.o.a.repository.RepositoryManager
import e.o.a.viewmodel.RepositoryCallViewModel
import app.model.MomentListResult

class UserVideosViewModel(application: Application?) : RepositoryCallViewModel(application) {
    private val userRepository: UserRepository =
        RepositoryManager.getRepository(UserRepository::class.java)
    private val videoRepository: VideoRepository =
        RepositoryManager.getRepository(VideoRepository::class.java)
    val moments = MutableLiveData<MomentListResult>()

    /**
     * 加载视频
     * @param lastId Long 加载视频的Id。加载第一页用0
     */
    fun loadMoments(lastId : Long) {
        // Plain paging path: it never asks the repository to refresh.
        fetchMoments(lastId,false)
    }

    fun fetchMoments(lastId : Long, refresh : Boolean) {
        // The uid is read on each call, so every page uses whatever uid the repository holds at
        // that moment.
        enqueue(
            videoRepository.getMomentList(
                1,
                lastId, userRepository.getUid(), refresh
            ),
            MomentListCallback<Any>(this,lastId)
        )
    }

    fun getUserProfile(): UserProfile = userRepository.getUserProfile()

    fun isLoggedIn() = userRepository.isLogin()
}
