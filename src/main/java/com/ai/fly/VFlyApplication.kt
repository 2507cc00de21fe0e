/*
 * Sets up the whole process in onCreate and runs everything before calling super.onCreate, except
 * the log writer swap. First it registers service interfaces with ServiceLocator. Then it starts
 * the analytics SDKs and reporters, the crash and ANR handlers, ads, the remaining services,
 * screen metrics, accounts, routing, images, Firebase, push, config, the HTTP clients and the
 * network monitor. After super.onCreate it looks up the log service and chains logWriter in front
 * of the file log writer, so KLog writes through xlog.
 */
package com.ai.fly

import app.network.rx.HttpClient
import app.upload.http.HttpClientHolder
import tv.athena.config.manager.AppConfig
import com.bi.basesdk.netmonitor.NetWorkMonitor
import android.content.IntentFilter
import android.net.ConnectivityManager

import ads.overseas.GoogleAdsHelper
import android.content.pm.ApplicationInfo
import app.base.AppInitializer
import account.config.AccountConfig
import account.login.AccountManager
import app.binding.DefaultClientConfig
import app.binding.GoogleClientConfig
import app.push.CustomPushHandler
import com.ai.fly.base.push.PushMessageBroadReceiver
import app.base.analytics.AppEventReporter
import app.base.analytics.FirebaseEventReporter
import app.base.analytics.StatisticsReporter
import app.crash.CrashHandler
import app.crash.CrashState
import app.crash2.CrashService
import app.files.ScreenMetrics
import app.login.LoginService
import com.bi.baseapi.service.login.ILoginService
import app.service.ServiceLocator
import app.statistics.HiidoStatisticReporter
import app.util.analytics.AnalyticsReporter
import com.bi.baseapi.music.service.IMusicStoreCore
import com.bi.baseapi.music.service.`IMusicStoreCore$$AxisBinder`
import com.bi.baseapi.music.service.IMusicStoreService
import com.bi.baseapi.music.service.`IMusicStoreService$$AxisBinder`
import com.bi.baseapi.music.service.IUploadedMusicService
import app.music.store2.UploadedMusicService
import com.bi.baseapi.statistics.IStatisticsService
import com.bi.basesdk.hiido.IHiidoStatisticCore
import com.alibaba.android.arouter.launcher.ARouter
import com.google.firebase.FirebaseApp
import com.ai.fly.base.BaseApplication
import com.yy.mobile.stuckminor.LooperMonitorUtil
import com.yy.mobile.util.log.MLog
import com.yy.mobile.stuckminor.base.IANRListener
import e.o.a.repository.RepositoryManager
import platform.kit.axis.api.AxisBinder
import push.client.PushTargetManager
import tv.athena.crash.api.ICrashService
import tv.athena.http.api.IHttpService
import tv.athena.http.api.`IHttpService$$AxisBinder`
import tv.athena.klog.api.ILogService
import com.bi.baseapi.service.image.IImageService
import com.bi.baseapi.service.image.`IImageService$$AxisBinder`
import com.bi.baseapi.media.IMediaPicker
import com.bi.baseapi.media.`IMediaPicker$$AxisBinder`
import com.bi.baseapi.media.IVECropService
import com.bi.baseapi.media.`IVECropService$$AxisBinder`
import tv.athena.klog.impl.KLogService
import tv.athena.klog.impl.util.LogInitializer
import app.logging.XlogLogger
import log.util.KLog
import java.io.File
import com.dralavo.commonutil.fileloader.FileLoader
import com.yy.mobile.http.OkhttpClientMgr
import com.facebook.drawee.backends.pipeline.Fresco
import com.umeng.commonsdk.UMConfigure
import com.appsflyer.AppsFlyerLib
import app.binding.ConversionListener

/**
 * The app's Application. It binds the app's services to ServiceLocator before the start-up of
 * its base asks for them.
 */
class VFlyApplication : BaseApplication() {

    /** The app's xlog writer: KLog's lines go through it to the file log; feedback zips its files. */
    val logWriter: XlogLogger by lazy {
        // Built on first read, which is in onCreate after super.onCreate unless something reads it
        // earlier. The debug flag comes from isDebugger, and the two paths are an xlog folder
        // under the cache folder and one under the files folder.
        XlogLogger(isDebugger(), "VFly", File(cacheDir, "xlog").path, File(filesDir, "xlog").path)
    }

    override fun onCreate() {
        // Each AxisBinder lambda builds its service only when it is called, so KLogService and its
        // init run on the first lookup, not here.
        ServiceLocator.register(ILogService::class.java, AxisBinder { KLogService().apply { init() } })
        ServiceLocator.register(ICrashService::class.java, AxisBinder { CrashService() })
        ServiceLocator.register(IHttpService::class.java, `IHttpService$$AxisBinder`())
        ServiceLocator.register(ILoginService::class.java, AxisBinder { LoginService() })
        ServiceLocator.register(IStatisticsService::class.java, AxisBinder { StatisticsReporter(this) })
        ServiceLocator.register(IHiidoStatisticCore::class.java, AxisBinder { HiidoStatisticReporter() })
        ServiceLocator.register(IMusicStoreCore::class.java, `IMusicStoreCore$$AxisBinder`())
        ServiceLocator.register(IMusicStoreService::class.java, `IMusicStoreService$$AxisBinder`())
        ServiceLocator.register(IUploadedMusicService::class.java, AxisBinder { UploadedMusicService(this) })
        // the reporters' SDKs: Umeng reads its key from the manifest, AppsFlyer is given its dev key
        UMConfigure.preInit(this, null, null)
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null)
        AppsFlyerLib.getInstance().init(getString(R.string.appsflyer_dev_key), ConversionListener(), this)
        AppsFlyerLib.getInstance().startTracking(this)
        AnalyticsReporter.getInstance().addReporter(FirebaseEventReporter(this))
        AnalyticsReporter.getInstance().addReporter(AppEventReporter(this))
        // crash state starts with the app; its ActivityTracker keeps the activity list
        CrashState.dispatchEvent(1, this)
        // The also block runs before setDefaultUncaughtExceptionHandler, so defaultHandler
        // receives the handler installed until now rather than this CrashHandler itself.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler().also {
            it.defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        })
        // Each stack the looper monitor reports is logged as an error under the LooperMonitor tag.
        LooperMonitorUtil.start(this, IANRListener { stack -> MLog.error("LooperMonitor", "%s", stack) }, null)
        GoogleAdsHelper.init(this)
        // These three are registered after the ads set-up, but still before super.onCreate.
        ServiceLocator.register(IImageService::class.java, `IImageService$$AxisBinder`())
        ServiceLocator.register(IMediaPicker::class.java, `IMediaPicker$$AxisBinder`())
        ServiceLocator.register(IVECropService::class.java, `IVECropService$$AxisBinder`())
        ScreenMetrics.init(this)
        RepositoryManager.setApplication(this)
        // Facebook login is given a new DefaultClientConfig, while GoogleClientConfig is passed as
        // the object itself.
        AccountManager.getInstance().setConfig(
            AccountConfig.AccountConfigBuilder.create()
                .withFacebookConfig(DefaultClientConfig()).withGoogleConfig(GoogleClientConfig).build()
        )
        // ARouter has to be initialised before any navigation, such as StartActivity's route to
        // the main screen.
        ARouter.init(this)
        Fresco.initialize(this)
        FirebaseApp.initializeApp(this)
        // Push uses this package name and the launcher icon as both the small and the large
        // notification icon. CustomPushHandler and PushMessageBroadReceiver are registered after
        // the icons are set.
        PushTargetManager.getInstance().apply {
            init(this@VFlyApplication, this@VFlyApplication.packageName, 0, 0)
            iconRes = R.drawable.ic_launcher
            largeIconRes = R.drawable.ic_launcher
            register(this@VFlyApplication, CustomPushHandler(), PushMessageBroadReceiver())
        }
        AppConfig.init("vfly")
        // HttpClientHolder holds the same client instance as HttpClient.
        HttpClientHolder.client = HttpClient.getInstance().client
        // FileLoader downloads through OkhttpClientMgr's client of the file-loader type.
        FileLoader.INSTANCE.setHttpClient(OkhttpClientMgr.getIns().getOkHttpClient(OkhttpClientMgr.TYPE_FILE_LOADER))
        // The monitor is initialised before it is registered, so its state is ready before the
        // first connectivity broadcast arrives.
        registerReceiver(NetWorkMonitor(this).also { it.doInit() }, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        // Runs only after every registration and SDK set-up above.
        super.onCreate()
        // the file log starts first; the xlog writer goes in front of it
        ServiceLocator.getService(ILogService::class.java)
        // The log service lookup just above builds KLogService and runs its init before
        // LogInitializer.writer is read here, and that writer becomes the stage after logWriter.
        logWriter.next = LogInitializer.writer
        KLog.setLogger(logWriter)
    }

    /**
     * The infix and binds tighter than !=, so this reads as (flags and FLAG_DEBUGGABLE) != 0,
     * which is true only for a debuggable build.
     */
    override fun isDebugger(): Boolean = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    override fun crashAppId(): String = "vfly"

    override fun enableMultiDex(): Boolean = true

    /**
     * Hands the deferred start-up work to AppInitializer with this application.
     */
    override fun delayTask() {
        AppInitializer.init(this)
    }
}
