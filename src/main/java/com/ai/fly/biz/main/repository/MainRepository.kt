/*
 * Contract for turning a launch Intent into an optional link string and for observing a deferred
 * app link as LiveData.
 */
package com.ai.fly.biz.main.repository

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import e.o.a.repository.Repo as BaseRepository

interface MainRepository : BaseRepository {

    fun createFromAlAppLinkData(intent: Intent):String?



    /**
     * 尝试获取FB跳转到应用的链接
     */
    fun fetchDeferredAppLink(): MutableLiveData<String>

}
