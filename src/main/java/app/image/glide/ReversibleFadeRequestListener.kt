/*
 * Glide listener that, for a still image freshly loaded into an ImageView target with a
 * placeholder set, shows a 200 ms fade between placeholder and image, run forward or in reverse
 * depending on the reverse flag. Successes are logged through the host service with the ImageView
 * appended; failures go to the shared error tag. It returns true only when it has installed the
 * fade, so Glide skips setting the image. Otherwise it returns false and Glide displays the result
 * as usual.
 */
package app.image.glide

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.Target
import app.image.glide.drawable.CrossFadeDrawable
import app.util3.AppContext
import log.util.KLog

/**
 * 有些渐显
 * 作用：图片加载时有渐显效果，占位图变为加载图，[reverse] 为 true 时反向渐显
 */
class ReversibleFadeRequestListener(
    val host: GlideImageService,
    val imageView: ImageView,
    val placeholderResId: Int, val reverse: Boolean
) : RequestListener<Drawable> {

    override fun onResourceReady(drawable: Drawable?, model: Any?, target: Target<Drawable>?,
                                 dataResource: DataSource?, isFirstResource: Boolean): Boolean {
        host.logD("onResourceReady->model=$model, dataResource=${dataResource?.name} $imageView")
        if (target is ImageViewTarget<*> && placeholderResId!=0
            && dataResource!=DataSource.MEMORY_CACHE && !(drawable is WebpDrawable || drawable is GifDrawable)) {
            // Slot 0 holds the placeholder and slot 1 the loaded image; the nonzero placeholder
            // check above guarantees a real resource id.
            val drawables = arrayOfNulls<Drawable>(2)
            drawables[0] = ContextCompat.getDrawable(AppContext.context, placeholderResId)
            drawables[1] = drawable
            val crossFadeDrawable = CrossFadeDrawable(drawables, false)
            crossFadeDrawable.setDuration(200)
            (target.view as ImageView?)?.setImageDrawable(crossFadeDrawable)
            // The same layer order is used either way; reverse only switches the start call from
            // startForward(1) to startReverse(1).
            if (!reverse) {
                crossFadeDrawable.startForward(1)
            } else {
                crossFadeDrawable.startReverse(1)
            }
            // Tells Glide the drawable is already installed, so it is not replaced by the raw
            // image.
            return true
        }
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        KLog.logError("ImageService-Glide","onLoadFailed->model=$model, cause=${e?.causes}, message=${e?.message}")
        return false
    }

}
