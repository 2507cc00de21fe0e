/*
 * Coordinates MultiDex installation below Lollipop across two processes. In the main process, if
 * SyncDexManager exists and has not marked loading done, the caller blocks while another process
 * installs MultiDex, replies through a Messenger and exits; the main process then installs
 * MultiDex itself.
 */
package app.multidex

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Message
import android.os.Messenger
import android.os.Process
import android.text.TextUtils
import android.util.Log
import androidx.multidex.MultiDex
import app.taskexecutor.CoroutinesTask
import app.taskexecutor.launchTask
import app.util3.ContextUtils
import app.util3.ProcessUtils
import app.util3.dex.SyncDexManager
import log.util.KLog
import tv.athena.platform.multidex.LoadDexActivity

object LoadDexHelper {

    private var TAG = "LoadDexHelper"

    private var messageKey = "LOAD_DEX_MESSAGE"

    /**
     * Shared with each LoadDexThread; the waiting thread blocks on it and LoadDexHandler notifies
     * it.
     */
    private val loadDexLock = Any()

    fun getMessageKey(): String {
        return messageKey
    }

    /**
     * Runs in the loading process: installs MultiDex, then signals the waiting process through the
     * Messenger taken from the intent.
     */
    fun loadDexAndNotify(activity: Activity) {
        val messenger = activity.intent.getParcelableExtra<Messenger>(messageKey)
        launchTask({
            MultiDex.install(activity.applicationContext)
            Log.e(TAG, "MultiDex.install success in process " + Process.myPid())
            messenger!!.send(Message())
        }).onError {
            Log.e(TAG, "MultiDex.install fail in process " + Process.myPid())
            runCatching { messenger?.send(Message()) }
            activity.finish()
            System.exit(0)
        }.runOn(CoroutinesTask.unconfinedContext).onResponse {
            // After success the activity is finished and this whole process exits.
            activity.finish()
            System.exit(0)
        }.run()
    }

    fun installMultiDex(application: Application, context: Context?, activityClass: Class<*>, processName: String) {
        // Does nothing from Lollipop on.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //当前进程是主进程
            if(TextUtils.equals(application?.packageName, ProcessUtils.processName)) {
                val syncDexManager = SyncDexManager.instance.get()
                //当前版本启动了分包的预加载
                if(syncDexManager != null) {
                    //当前还没有加载完成
                    if(!syncDexManager.isLoaded(ContextUtils.get(context!!), false)) {
                        Log.e(TAG, "waitForSyncLoadDex in process " + Process.myPid())
                        waitForLoadDex(context, activityClass)
                    }
                }
                Log.e(TAG, "MultiDex.install in process " + Process.myPid())
                MultiDex.install(context)
            } else if(matchesProcessName(processName) && activityClass != LoadDexActivity::class.java) {
                application?.registerActivityLifecycleCallbacks(LoadDexActivityCallbacks(activityClass))
                Log.e(TAG, "MultiDex.install in process " + Process.myPid())
                MultiDex.install(context)
            } else {
                Log.e(TAG, "MultiDex.install in process " + Process.myPid())
                MultiDex.install(context)
            }
        }
    }

    fun waitForLoadDex(context: Context?, activityClass: Class<*>) {
        val loadThread = LoadDexThread(context, activityClass, loadDexLock)
        loadThread.start()
        // Blocks until LoadDexHandler calls notify after the other process replies.
        synchronized(loadDexLock) {
            try {
                Log.e(TAG, "mLoadDexLock.wait() in process " + Process.myPid())
                (loadDexLock as java.lang.Object).wait()
            } catch (e: InterruptedException) {
                KLog.error(TAG, e.toString())
            }
        }
        Log.e(TAG, "mLoadDexLock notify in process " + Process.myPid())
        // Ends LoadDexThread's message loop once woken.
        loadThread.stopLooper()
    }


    fun matchesProcessName(processName: String): Boolean {
        // Substring match; false when the current process name is null.
        return ProcessUtils.processName?.contains(processName) ?: false
    }
}
