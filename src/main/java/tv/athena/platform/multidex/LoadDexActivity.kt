package tv.athena.platform.multidex

import android.app.Activity
import android.os.Bundle
import android.widget.ProgressBar
import app.multidex.LoadDexHelper

/**
 * The wait screen of the multidex loader process: it installs the secondary dex files and tells
 * the main process, which waits for it, that they are in.
 */
class LoadDexActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ProgressBar(this))
        LoadDexHelper.loadDexAndNotify(this)
    }
}
