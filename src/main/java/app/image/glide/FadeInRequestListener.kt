/*
 * Glide listener that shows freshly loaded still images in an ImageView target through a 200 ms
 * fade from the placeholder drawable, and logs every success and failure. When onResourceReady
 * returns true, Glide does not set the image itself. In every other case, including failure, it
 * returns false so Glide shows the image or error normally.
 */
package app.image.glide

import android.graphics.drawable.Drawable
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
 * 有些渐显。
 * 支持静态图（jpg,png等），动图（gif）与 webp 动图不加渐显效果
 */
class FadeInRequestListener(val placeholderResId: Int) : RequestListener<Drawable> {

    override fun onResourceReady(drawable: Drawable?, model: Any?, target: Target<Drawable>?,
                                 dataResource: DataSource?, isFirstResource: Boolean): Boolean {
        KLog.logInfo("ImageService-Glide","onResourceReady->model=$model, dataResource=${dataResource?.name}")
        if (target is ImageViewTarget<*> && placeholderResId!=0
            && dataResource!=DataSource.MEMORY_CACHE && !(drawable is WebpDrawable || drawable is GifDrawable)) {
            // Slot 0, the placeholder, is the start layer and slot 1, the loaded image, the end
            // layer; a nonzero placeholder id is required before this point.
            val drawables = arrayOfNulls<Drawable>(2)
            drawables[0] = ContextCompat.getDrawable(AppContext.context, placeholderResId)
            drawables[1] = drawable
            val crossFadeDrawable = CrossFadeDrawable(drawables, false)
            crossFadeDrawable.setDuration(200)
            // No cast is needed because the type check above makes target an ImageViewTarget,
            // whose view is an ImageView.
            target.view.setImageDrawable(crossFadeDrawable)
            crossFadeDrawable.startForward(1)
            // Signals Glide that display is handled, so the fade is not replaced by the raw
            // drawable.
            return true
        }
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        KLog.logError("ImageService-Glide","onLoadFailed->model=$model, cause=${e?.causes}, message=${e?.message}")
        return false
    }

}
