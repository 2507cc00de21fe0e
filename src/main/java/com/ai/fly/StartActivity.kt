package com.ai.fly

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.binding.ActivityStarter
import com.alibaba.android.arouter.launcher.ARouter
import com.dralavo.router.ARouterKeys

/**
 * The launcher: shows the start screen, then opens the main screen (/main/main) with the extras
 * the launch came with (push payloads ride on them) and closes itself. The splash ad
 * (ads.overseas.formats.SplashAd) is not part of this start yet.
 */
class StartActivity : AppCompatActivity() {

    private val handler = Handler(Looper.getMainLooper())

    private val starter = ActivityStarter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)
        handler.post(starter)
    }

    fun doStart() {
        if (isFinishing) return
        ARouter.getInstance().build(ARouterKeys.PagePath.MainActivity)
            .with(intent.extras)
            .navigation(this)
        finish()
    }

    override fun onDestroy() {
        handler.removeCallbacks(starter)
        super.onDestroy()
    }
}
