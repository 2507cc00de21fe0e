package app.common

import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.provider.MediaStore
import e.n.d.b.X
import java.io.File

class VideoThumbnailSupplier<T>(private val source: File) : X<Bitmap> {
    override fun get(): Bitmap {
       // Decodes synchronously on the calling thread; MINI_KIND asks for the small thumbnail.
       return ThumbnailUtils.createVideoThumbnail(source.absolutePath, MediaStore.Images.Thumbnails.MINI_KIND)
    }
}
