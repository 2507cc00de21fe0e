/*
 * Image load settings that are disabled by default and use Glide's DATA disk cache strategy by
 * default.
 */
package app.image.loader.config

import com.bumptech.glide.load.engine.DiskCacheStrategy

class ImageLoadOptions(
    val enabled: Boolean = false,
    val diskCacheStrategy: DiskCacheStrategy = DiskCacheStrategy.DATA
)
