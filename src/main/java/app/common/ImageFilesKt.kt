/*
 * Helpers that choose a Bitmap supplier for a media file and compute the size it is shown at.
 * Image files go to Glide and anything else to a video thumbnail. getCoverSupplier prefers an
 * existing cover path, then an existing mask path, and otherwise uses a video frame of the
 * receiver file.
 */
@file:JvmName("ImageFilesKt")

package app.common

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import com.yy.mobile.util.YYImageUtils
import com.google.common.base.Supplier
import java.io.File
import java.net.URLConnection

val File.imageBounds: BitmapFactory.Options
    get() {
        // Only the header is decoded, so outWidth and outHeight are filled without allocating
        // pixels; both are -1 if the file can't be decoded.
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeFile(absolutePath,options)
        return options
    }

val File.isImageFile: Boolean
    get(){
        // The MIME type is guessed from the file name only, not the content, so an unknown
        // extension gives null and therefore false.
        val type = URLConnection.guessContentTypeFromName(absolutePath)
        return type?.contains("image") == true
    }
fun File.supplierByImage(): Supplier<Bitmap> =
    BitmapGlideSupplier<File>(this)

fun File.supplierByVideo(): Supplier<Bitmap> =
    VideoThumbnailSupplier<File>(this)

fun File.supplierByMedia(): Supplier<Bitmap> =
    if (isImageFile)supplierByImage()else  supplierByVideo()

fun File.getScaledBounds(options: BitmapFactory.Options, maxWidth: Int, maxHeight: Int): Rect {
    // A zero limit means no limit: the raw decoded size is returned with no rotation swap.
    if (maxWidth == 0 || maxHeight == 0)
        return Rect(0, 0, options.outWidth, options.outHeight)
    var scale = 1f
    val dest = YYImageUtils.getRotate(absolutePath)
    // A quarter-turn rotation swaps width and height.
    var BitmapHeight = if (dest % 180 == 0) options.outHeight else options.outWidth
    var BitmapWidth = if (dest % 180 == 0) options.outWidth else options.outHeight
    if (BitmapHeight > maxHeight || BitmapWidth > maxWidth) {
        // Float quotients; ties pick width. For 4000x3000 within 1000x1000, scale is 4, giving
        // 1000x750.
        scale = if (BitmapHeight.toFloat() / maxHeight > BitmapWidth.toFloat() / maxWidth) {
            BitmapHeight.toFloat() / maxHeight.toFloat()
        } else {
            BitmapWidth.toFloat() / maxWidth.toFloat()
        }
    }

    // When neither side exceeds its limit, scale stays 1 and the rotated size is returned
    // unchanged; otherwise the results are truncated toward zero.
    BitmapHeight = (BitmapHeight / scale).toInt()
    BitmapWidth = (BitmapWidth / scale).toInt()
    return Rect(0, 0, BitmapWidth, BitmapHeight)
}

/**
 * A cover path is always loaded as an image, while a mask path is routed by its extension; the
 * receiver is used only when neither path exists.
 */
fun File.getCoverSupplier(path:String?,maskPath:String?) : Supplier<Bitmap> =
    if (path != null && path.exists()) {
        File(path).supplierByImage()
    } else if (maskPath != null && maskPath.exists()) {
        File(maskPath).supplierByMedia()
    }else supplierByVideo()



fun String.exists(): Boolean =
    File(this).exists()
