package com.ai.fly

import ads.overseas.formats.SplashAd
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.appcompat.app.AppCompatActivity
import app.binding.ActivityStarter
import com.alibaba.android.arouter.launcher.ARouter
import com.dralavo.overseaads.bean.LocalPlatAdWrap
import com.dralavo.router.ARouterKeys

/**
 * The launcher: shows the start screen while the splash ad (SplashAd) loads, then opens the main
 * screen (/main/main) with the extras the launch came with (push payloads ride on them), shows the
 * splash ad over it when one is loaded (SplashAd closes it 3 s later) and closes itself. It waits
 * for the ad at most SPLASH_WAIT_MS; a failed load ends the wait at once.
 */
class StartActivity : AppCompatActivity() {

    private val handler = Handler(Looper.getMainLooper())

    private val starter = ActivityStarter(this)

    private var createdAt = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)
        createdAt = SystemClock.elapsedRealtime()
        val splashAd = SplashAd.getInstance()
        // A loaded ad (from an earlier start of this process) is kept; otherwise a new load starts.
        if (!splashAd.isLoaded) {
            splashAd.finished = false
            splashAd.load(LocalPlatAdWrap().apply { adsId = getString(R.string.splash_ad_unit_id) })
        }
        handler.post(starter)
    }

    fun doStart() {
        if (isFinishing) return
        val splashAd = SplashAd.getInstance()
        if (!splashAd.isLoaded && !splashAd.finished && SystemClock.elapsedRealtime() - createdAt < SPLASH_WAIT_MS) {
            handler.postDelayed(starter, 100)
            return
        }
        ARouter.getInstance().build(ARouterKeys.PagePath.MainActivity)
            .with(intent.extras)
            .navigation(this)
        splashAd.showWhenReady()
        finish()
    }

    override fun onDestroy() {
        handler.removeCallbacks(starter)
        super.onDestroy()
    }

    companion object {
        const val SPLASH_WAIT_MS = 3000L
    }
}
