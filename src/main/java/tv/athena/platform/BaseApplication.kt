/*
 * Abstract Application base that prepares the process in two stages. In attachBaseContext it fills
 * AppContext with the package, process name, debuggable flag and config, then optionally installs
 * multidex through LoadDexHelper. In onCreate, only in the process whose name equals the package
 * name, it starts the crash service and logging, then posts AppInitRunnable to run five seconds
 * later. Subclasses supply the debug flag, crash app id and multidex switch, and may override the
 * multidex activity and process.
 */
package tv.athena.platform

import android.app.Application
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import log.util.KLog
import log.util.LogLevel
import app.log.AndroidLogger
import app.log.AppInitRunnable
import app.multidex.LoadDexHelper
import app.service.ServiceLocator
import app.base.util.AppConfigFactory
import app.util3.AppContext
import app.util3.ProcessUtils
import app.base.util.log.LoggerHolder
import tv.athena.crash.api.ICrashService
import tv.athena.klog.api.ILogService
import tv.athena.platform.multidex.LoadDexActivity

/**
 * 为了方便管理，封装了Application
 * 将第一次创建进行了简单的包裹,其中包括了multidex的处理，crashsdk的调用，klog的初始化
 * 以及initRuntimeinfo的调用,需要初始化的模块可以放在延迟任务里面（延迟时间为延迟任务的接口delayTask的时机）
 */
abstract class BaseApplication : Application() {

    /**
     * Handler() binds to the looper of the thread that creates the Application; it is used only to
     * post the delayed init runnable.
     */
    private val mHandler: Handler = Handler()

    /**
     * 5 * 1000 = 5000 ms, the wait before AppInitRunnable runs.
     */
    private val delayTime :Long=5*1000L

    /**
     * 如果是直接使用，默认是对klog进行初始化.init方法，由于我们的klog的sdk拥有相应的接口
     * 所以如果项目某些方面修改klog的接口，可以设置userLogDefaultConfig为false，然后重写klog的接口方法
     */
    open fun userLogDefaultConfig():Boolean=true


    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Runs before the multidex step, so isDebugger() must already give its answer this early,
        // before onCreate.
        initRuntimeInfo()
        if (enableMultiDex()) {
            LoadDexHelper.installMultiDex(this, base, getMultiDexActivity(), getMultiDexProcess())
        }
    }

    open fun getMultiDexActivity(): Class<*> = LoadDexActivity::class.java


    private fun initCrash() {
        // If no ICrashService is found, crash setup is skipped without error.
        ServiceLocator.getService(ICrashService::class.java)?.init(crashAppId(), "")
    }

    private fun initRuntimeInfo() {
        // A null process name is stored as an empty string.
        AppContext.get(this).setPackageName(packageName).setProcessName(ProcessUtils.processName?:"").setDebuggable(isDebugger())
            .setConfig(AppConfigFactory.create(AppContext.primaryConfig, AppContext.fallbackConfig))
    }

    open fun getMultiDexProcess(): String = ":athena_async_multiDex_load"


    private fun initSdk() {
        // When overridden to false, the log level is not set here, but the Android logger below is
        // still installed.
        if (userLogDefaultConfig()){
            ServiceLocator.getService(ILogService::class.java)?.config()?.logLevel(LogLevel.getDebug())?.apply()
        }
        LoggerHolder.logger.setLogger(AndroidLogger())

    }

    /**
     * 是否是debug模式
     */
    abstract fun isDebugger(): Boolean

    /**
     * 获取crashappid
     */
    abstract fun crashAppId(): String


    /**
     * 是否进行multidex调用
     */
    abstract fun enableMultiDex(): Boolean


    override fun onCreate() {
        super.onCreate()
        // Other processes, including the one named by getMultiDexProcess(), skip crash, log and
        // delayed init.
        if (TextUtils.equals(packageName, ProcessUtils.processName)) {
            initCrash()
            initSdk()
            mHandler.postDelayed(AppInitRunnable(this),delayTime)
            KLog.logLazy("BaseApplication") { "log init finished" }
        }
    }

    /**
     * 进行初始化
     */
    abstract fun delayTask()


    companion object {
    }


}
