/*
 * Glide listener that fades from the placeholder to a still image freshly loaded into an ImageView
 * target, over 200 ms, instead of letting Glide set the image directly. Glide calls
 * onResourceReady or onLoadFailed once per request result, and both log under the same tag.
 * Returning false in either case leaves display to Glide's default target handling.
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
 * 自定义 Glide [RequestListener] 有些渐显。
 * [RequestListener] 监听请求接收图片资源的状态，如获取失败，或已加载成功。
 * 作用：图片加载时有渐显效果，占位图变为加载图；
 * 支持静态图（jpg,png等），动图（gif）与 webp 动图不加渐显效果
 */
class CrossFadeRequestListener(val placeholderResId: Int) : RequestListener<Drawable> {

    override fun onResourceReady(drawable: Drawable?, model: Any?, target: Target<Drawable>?,
                                 dataResource: DataSource?, isFirstResource: Boolean): Boolean {
        KLog.logInfo("ImageService-Glide", "onResourceReady->model=$model, dataResource=${dataResource?.name}")
//      图片来自内存缓存时直接使用，不需要再渐显进入
        if (target is ImageViewTarget<*> && placeholderResId!=0
            && dataResource!=DataSource.MEMORY_CACHE && !(drawable is WebpDrawable || drawable is GifDrawable)) {
            // Reached only with a nonzero placeholder id, since Android uses 0 for no resource and
            // there would be nothing to fade from; slot 0 is the placeholder and slot 1 the loaded
            // image, and either may be null.
            val drawables = arrayOfNulls<Drawable>(2)
            drawables[0] = ContextCompat.getDrawable(AppContext.context, placeholderResId)
            drawables[1] = drawable
            val crossFadeDrawable = CrossFadeDrawable(drawables, false)
            crossFadeDrawable.setDuration(200)
            (target.view as ImageView).setImageDrawable(crossFadeDrawable)
            crossFadeDrawable.startForward(1)
            // True tells Glide the result is already shown, so it does not put the bare drawable
            // on the target over the fade.
            return true
        }
        // Cached, animated, placeholder-less or non-ImageView results fall through here and Glide
        // displays them itself.
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        KLog.logError("ImageService-Glide","onLoadFailed->model=$model, cause=${e?.causes}, message=${e?.message}")
        return false
    }

}
