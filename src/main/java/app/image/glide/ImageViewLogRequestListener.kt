/*
 * Logging-only Glide listener tied to one ImageView: successes go to the host service's debug log
 * with the view appended, failures to the shared error tag with causes and message. Both callbacks
 * return false, so Glide still displays the image or error drawable itself.
 */
package app.image.glide

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import log.util.KLog

class ImageViewLogRequestListener(val host: GlideImageService, val imageView: ImageView) : RequestListener<Drawable> {

    override fun onResourceReady(drawable: Drawable?, model: Any?, target: Target<Drawable>?,
                                 dataResource: DataSource?, isFirstResource: Boolean): Boolean {
        // The view is kept only to identify which ImageView the load was for in this log line.
        host.logD("onResourceReady->model=$model, dataResource=${dataResource?.name} $imageView ")
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        KLog.logError("ImageService-Glide","onLoadFailed->model=$model, cause=${e?.causes}, message=${e?.message}")
        return false
    }

}
