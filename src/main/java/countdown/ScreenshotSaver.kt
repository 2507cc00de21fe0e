package countdown

import app.util.FileUtils
import com.yy.mobile.config.BasicConfig
import g.b.f.g_2

internal val ScreenshotSaver : g_2<String> = object : g_2<String> {
    // Copies the bundled screenshot.mp3 asset into the given parent directory.
    override fun accept(parentPath: String?) {
        val config = BasicConfig.getInstance()
        FileUtils.copyAssetFile(config.appContext, "screenshot.mp3", parentPath)
    }
}
