package app.image.glide.util

import com.bi.baseapi.image.ImageResource

/**
 * The URL of an image resource for a width in pixels: the scheme and host of its first valid
 * domain, then its path, then the domain's append suffix with the smallest offered size that is at
 * least that wide (the largest when none is; no size for a width <= 0). An invalid resource gives
 * its bare path.
 */
fun parseDefaultUrl(resource: ImageResource, width: Int): String {
    if (!resource.isValidResource()) {
        return resource.path ?: ""
    }
    val domain = resource.findValidDomain(resource.domains)
    val url = domain.findValidScheme() + "://" + domain.host.trimEnd('/') + "/" + resource.path.trimStart('/')
    val append = domain.append
    if (append.isNullOrEmpty()) {
        return url
    }
    val sizes = domain.size?.filterNotNull()?.sorted() ?: emptyList()
    if (!append.contains("%d")) {
        return url + append
    }
    if (width <= 0 || sizes.isEmpty()) {
        return url
    }
    val size = sizes.firstOrNull { it >= width } ?: sizes.last()
    return url + String.format(java.util.Locale.US, append, size)
}
