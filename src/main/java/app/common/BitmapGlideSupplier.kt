/*
 * Loads an image file as a Bitmap through Glide, sized to fit within 60% of the screen in each
 * dimension. getScaledBounds keeps the aspect ratio and accounts for rotation, and the result is
 * center-cropped to exactly that size.
 */
package app.common

import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.yy.mobile.util.ResolutionUtils
import app.util3.AppContext
import com.google.common.base.Supplier
import java.io.File

class BitmapGlideSupplier<T>(private val source: File) : Supplier<Bitmap> {
    override fun get(): Bitmap {
        val options = source.imageBounds
        val rect = source.getScaledBounds(
            options,
            (ResolutionUtils.getScreenWidth(AppContext.context) * 0.6).toInt(),
            (ResolutionUtils.getScreenHeight(AppContext.context) * 0.6).toInt(),
        )
        val future = Glide.with(AppContext.context).asBitmap()
            .load(source)
            .apply(RequestOptions.centerCropTransform())
            .submit(
                rect.width(),
                rect.height()
            )

        // Blocks the calling thread until Glide completes the load; load failures surface as
        // exceptions from this wait.
        return future.get()
    }
}
