package com.ai.fly

import android.content.pm.ApplicationInfo
import app.base.AppInitializer
import account.config.AccountConfig
import account.login.AccountManager
import app.binding.DefaultClientConfig
import app.binding.GoogleClientConfig
import app.crash2.CrashService
import app.files.ScreenMetrics
import app.login.LoginService
import com.bi.baseapi.service.login.ILoginService
import app.service.ServiceLocator
import com.alibaba.android.arouter.launcher.ARouter
import com.ai.fly.base.BaseApplication
import e.o.a.repository.RepositoryManager
import platform.kit.axis.api.AxisBinder
import tv.athena.crash.api.ICrashService
import tv.athena.http.api.IHttpService
import tv.athena.http.api.`IHttpService$$AxisBinder`
import tv.athena.klog.api.ILogService
import tv.athena.klog.impl.KLogService

/**
 * The app's Application. It binds the app's services to ServiceLocator before the start-up of
 * its base asks for them.
 */
class VFlyApplication : BaseApplication() {

    override fun onCreate() {
        ServiceLocator.register(ILogService::class.java, AxisBinder { KLogService().apply { init() } })
        ServiceLocator.register(ICrashService::class.java, AxisBinder { CrashService() })
        ServiceLocator.register(IHttpService::class.java, `IHttpService$$AxisBinder`())
        ServiceLocator.register(ILoginService::class.java, AxisBinder { LoginService() })
        ScreenMetrics.init(this)
        RepositoryManager.setApplication(this)
        AccountManager.getInstance().setConfig(
            AccountConfig.AccountConfigBuilder.create()
                .withFacebookConfig(DefaultClientConfig()).withGoogleConfig(GoogleClientConfig).build()
        )
        ARouter.init(this)
        super.onCreate()
    }

    override fun isDebugger(): Boolean = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    override fun crashAppId(): String = "vfly"

    override fun enableMultiDex(): Boolean = true

    override fun delayTask() {
        AppInitializer.init(this)
    }
}
