/*
 * Background looper thread that launches the given activity with a Messenger extra, then loops so
 * LoadDexHandler can receive the reply; the caller ends it with stopLooper once woken.
 */
package app.multidex

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Messenger
import android.os.Process
import android.util.Log

class LoadDexThread(
    val context: Context?, private val activityClass: Class<*>, val loadDexLock: Any
) : Thread() {
    private lateinit var mHandler: Handler
    private lateinit var mLooper: Looper
    override fun run() {
        Looper.prepare()
        mLooper = Looper.myLooper()!!
        mHandler = LoadDexHandler(this)
        val messenger = Messenger(mHandler)
        val loadDexIntent = Intent() //启动加载分包的LoadDexActivity
        // Needs a non-null context; the activity is addressed by package and class name.
        loadDexIntent.component = ComponentName(context?.packageName!!, activityClass.name)
        loadDexIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        loadDexIntent.putExtra(LoadDexHelper.getMessageKey(), messenger)
        Log.e("LoadDexThread", "----------LoadDexThread start in process " + Process.myPid() + "----------")
        context?.startActivity(loadDexIntent)
        Looper.loop()
    }

    /**
     * Only valid after run has set mLooper, since reading a lateinit before assignment throws.
     */
    fun stopLooper() {
        mLooper.quit()
    }
}
