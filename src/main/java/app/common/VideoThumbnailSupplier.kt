/*
 * Supplies a small video-frame thumbnail for the file through ThumbnailUtils at MINI_KIND; get
 * returns null when no frame can be extracted.
 */
package app.common

import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.provider.MediaStore
import com.google.common.base.Supplier
import java.io.File

class VideoThumbnailSupplier<T>(private val source: File) : Supplier<Bitmap> {
    override fun get(): Bitmap? {
       return ThumbnailUtils.createVideoThumbnail(source.absolutePath, MediaStore.Images.Thumbnails.MINI_KIND)
    }
}
