/*
 * Holds the main screen's tab choice and startup work. onCreate picks the tab from the launch
 * Intent extra or from restored state, publishes it through curTabLiveData, then starts a launch
 * request in a coroutine task. The same request runs again whenever a RefreshServerCountryEvent
 * arrives over EventBus. Registration with EventBus happens on construction and is undone, with
 * the dispatch helper's teardown, in onCleared. onInterceptActivity hands the activity to
 * MainDispatchViewModel when another main activity already sits in the task.
 */
package com.ai.fly.biz.main.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import app.framework.annotation.Subscribe
import app.taskexecutor.CoroutinesTask
import app.taskexecutor.launchTask as newCoroutinesTask
import app.handler.EventBus
import com.ai.fly.base.repository.LaunchRepository
import com.ai.fly.base.repository.UserRepository
import com.ai.fly.biz.main.repository.MainRepository
import com.bi.baseapi.home.RefreshServerCountryEvent
import com.dralavo.arch.viewmodel.BaseAndroidViewModel
import app.router.RouteNavigator
import com.dralavo.router.service.IActivityLifecycleProvider
import com.yy.mobile.util.TelephonyUtils
import java.lang.ref.WeakReference
import app.main.dispatch.LaunchResponseObserver
import app.main.dispatch.MainDispatchViewModel

class MainViewModel(
    application: Application
) : BaseAndroidViewModel(application) {

    private val mainRepository = getRepository(MainRepository::class.java)

    private val userRepository = getRepository(UserRepository::class.java)

    private var currTab  = ""

    val curTabLiveData = MutableLiveData<String>()

    var mApplication: Application = application

    /**
     * Sends the SIM operator to the launch repository and queues the response for
     * LaunchResponseObserver; both startup and country refresh events reach this method.
     */
    private fun doLaunch() {
        val response = getRepository(LaunchRepository::class.java)
            .doLaunch(TelephonyUtils.getSimOperator(mApplication))
        enqueue(response, LaunchResponseObserver)
    }

    /**
     * The helper gets this view model only through a weak reference; the property is nullable and
     * only this class can reassign it.
     */
    var mainDispatchViewModel: MainDispatchViewModel? = MainDispatchViewModel(application, WeakReference(this))
        private set

    init {
        EventBus.register(this)
    }

    override fun onCleared() {
        super.onCleared()
        // Pairs with the registration in init, so events stop reaching a cleared view model.
        EventBus.unregister(this)

        mainDispatchViewModel?.onViewModelCleared()
    }

    fun fbDeferredAppLink(): MutableLiveData<String> {
        return mainRepository.fetchDeferredAppLink()
    }

    fun getCurrentTab(): String {
        // Before any tab is set, currTab is empty, so this returns the default "tab_home".
        return if (!TextUtils.isEmpty(currTab)) currTab
        else getDefaultTab()
    }

    private fun getDefaultTab(): String {
        return "tab_home"
    }

    /**
     * 自动登陆功能
     */
    fun tryAutoLogin() {
        userRepository.tryAutoLogin()
    }

    @Subscribe
    fun refreshServerCountry(event: RefreshServerCountryEvent) {
        doLaunch()
    }

    fun onCreate(activity: Activity, intent: Intent, savedInstanceState: Bundle?) {

        //是不是重新创建的
        if (savedInstanceState == null) {
            //没有重新创建的
            if (intent.hasExtra("ext_target_tab")) {
                //有指定的tab
                val targetTab = intent.getStringExtra("ext_target_tab")
                // An extra that is present but null or empty counts as no target and gives the
                // default tab.
                if (TextUtils.isEmpty(targetTab)) {
                    setCurrentTab(getDefaultTab())
                } else {
                    targetTab?.let { setCurrentTab(it) }
                }
            } else {
                //没有指定的tab
                setCurrentTab(getDefaultTab())
            }

        } else {
            //是重新创建的
            val tab = savedInstanceState.getString("cur_tab_tag_key")
            // A restored state without the saved key leaves currTab as it was, so getCurrentTab
            // falls back to the default.
            if (tab != null) {
                //恢复tab
                setCurrentTab(tab)
            }
        }

        //异步请求
        asyncRun(intent)
    }

    private fun asyncRun(intent: Intent) {
        // doLaunch runs inside a coroutine task on the executor's unconfined context instead of
        // being called directly.
        newCoroutinesTask {
            doLaunch()
        }.runOn(CoroutinesTask.unconfinedContext)
            .run()
    }


    /**
     * 返回true拦截对应Activity的操作
     */
    fun onInterceptActivity(activity: Activity): Boolean {
        val existOtherMainActivityInTask = existOtherMainActivityInTask(activity)
        // When another main activity exists, this activity's intent goes to the dispatch helper
        // and true tells the caller to stop its own handling.
        if (existOtherMainActivityInTask) {
            mainDispatchViewModel?.dispatch(activity, activity.intent)
            return true
        }
        return false
    }

    /**
     * 保存当前的tab到currTab
     */
    fun setCurrentTab(tab: String) {
        currTab = tab
        // LiveData.setValue must be called on the main thread, so setCurrentTab has the same rule.
        curTabLiveData.value = currTab
    }

    /**
     * 当前应用的activity task是否存在其他的 MainActivity [指MainActivity或者其子实例]
     */
    private fun existOtherMainActivityInTask(activity: Activity): Boolean {
        // With no lifecycle provider registered the check cannot run, so it reports false and
        // nothing is intercepted.
        val activityProvider =
            RouteNavigator.navigate(IActivityLifecycleProvider::class.java) ?: return false

        return activityProvider.existOtherMainActivityInTask(activity)
    }

}
