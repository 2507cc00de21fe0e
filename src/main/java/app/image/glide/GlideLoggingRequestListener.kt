/*
 * Glide listener for any resource type that only logs outcomes: failures with causes and message,
 * successes at debug level with the data source.
 */
package app.image.glide

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import log.util.KLog

class GlideLoggingRequestListener : RequestListener<Any> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Any>?, isFirstResource: Boolean): Boolean {
        KLog.logError("ImageService-Glide","onLoadFailed->model=$model, cause=${e?.causes}, message=${e?.message}")
        // False lets Glide apply its usual failure handling on the target.
        return false
    }

    override fun onResourceReady(resource: Any?, model: Any?, target: Target<Any>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        KLog.logDebug("ImageService-Glide","onResourceReady->model=$model, dataResource=${dataSource?.name}")
        // False leaves display to Glide; this listener never consumes the resource.
        return false
    }
}
