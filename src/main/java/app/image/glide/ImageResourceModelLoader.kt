/*
 * Glide model loader that lets an ImageResource be requested directly, by turning it into a URL
 * string and delegating the actual stream loading to a wrapped String loader.
 */
package app.image.glide

import com.bi.baseapi.image.ImageResource
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import app.image.glide.util.parseDefaultUrl
import java.io.InputStream

class ImageResourceModelLoader(private val mLoader: ModelLoader<String, InputStream>): ModelLoader<ImageResource, InputStream> {

    override fun handles(imageResource: ImageResource): Boolean {
        // Claims every ImageResource, so Glide never falls back to another loader for this model.
        return true
    }

    override fun buildLoadData(imageResource: ImageResource, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream>? {
        // The requested width is passed to the URL choice, so the same resource can resolve to
        // different URLs for different target sizes.
        val url=parseDefaultUrl(imageResource, width)
        return mLoader.buildLoadData(url, width, height, options)

    }
}
