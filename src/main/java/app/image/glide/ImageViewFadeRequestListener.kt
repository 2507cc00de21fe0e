/*
 * Glide listener that, for a still image newly fetched for an ImageView target with a placeholder
 * set, installs a two-layer drawable and runs a 200 ms fade from placeholder to image. It returns
 * true only in that case, so Glide does not then set the image itself. Memory-cache hits, GIF and
 * WebP animations, missing placeholders and failures all return false and are displayed by Glide
 * as usual; each outcome is logged.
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
 * 自定义 Glide [RequestListener] 有些渐显
 */
class ImageViewFadeRequestListener(val placeholderResId: Int) : RequestListener<Drawable> {

    override fun onResourceReady(drawable: Drawable?, model: Any?, target: Target<Drawable>?,
                                 dataResource: DataSource?, isFirstResource: Boolean): Boolean {
        KLog.logInfo("ImageService-Glide","onResourceReady->model=$model, dataResource=${dataResource?.name}")
        if (target is ImageViewTarget<*> && placeholderResId!=0
            && dataResource!=DataSource.MEMORY_CACHE && !(drawable is WebpDrawable || drawable is GifDrawable)) {
            // The array allows nulls because getDrawable and the incoming drawable are both
            // nullable; order matters, as index 0 is shown first.
            val drawables = arrayOfNulls<Drawable>(2)
            drawables[0] = ContextCompat.getDrawable(AppContext.context, placeholderResId)
            drawables[1] = drawable
            val crossFadeDrawable = CrossFadeDrawable(drawables, false)
            crossFadeDrawable.setDuration(200)
            (target.view as ImageView).setImageDrawable(crossFadeDrawable)
            crossFadeDrawable.startForward(1)
            // Consumes the result so Glide does not overwrite the fade drawable.
            return true
        }
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        KLog.logError("ImageService-Glide","onLoadFailed->model=$model, cause=${e?.causes}, message=${e?.message}")
        return false
    }

}
