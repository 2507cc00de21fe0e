/*
 * Copies the bundled screenshot.mp3 asset into the given directory, using the application context
 * from the basic config.
 */
package countdown

import app.util.FileUtils
import com.yy.mobile.config.BasicConfig
import io.reactivex.functions.Consumer

internal val ScreenshotSaver : Consumer<String> = object : Consumer<String> {
    override fun accept(parentPath: String?) {
        val config = BasicConfig.getInstance()
        FileUtils.copyAssetFile(config.appContext, "screenshot.mp3", parentPath)
    }
}
