package app.common.base.image.parse

import app.image.glide.util.parseDefaultUrl
import com.bi.baseapi.image.ImageResource

/**
 * The URL of a cover image shown at the given width in pixels (see parseDefaultUrl).
 */
fun parseCoverUrl(resource: ImageResource, width: Int): String = parseDefaultUrl(resource, width)
