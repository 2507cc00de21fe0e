/*
 * Runs on LoadDexThread's looper; a message arriving through its Messenger wakes the thread
 * waiting on the shared lock and records dex loading as done.
 */
package app.multidex

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import app.util3.ContextUtils
import app.util3.dex.SyncDexManager

@SuppressLint("HandlerLeak")
class LoadDexHandler(private val loadThread: LoadDexThread) : Handler() {
    override fun handleMessage(msg: Message) {
        synchronized(loadThread.loadDexLock) {
            (loadThread.loadDexLock as java.lang.Object).notify()
            //设置已经执行过分包安装
            SyncDexManager.instance.get()?.setLoaded(ContextUtils.get(loadThread.context!!), true)
        }
    }
}
