package app.imageutil

import android.text.TextUtils
import app.config2.DisplayUtil
import com.bi.baseapi.image.ImageResource
import com.dralavo.commonutil.system.RuntimeContext
import com.yy.mobile.config.BasicConfig
import log.util.KLog
import java.util.Locale
import kotlin.math.abs

fun ImageResource.parseCoverImageResource(width: Int): String {
    // For example, 100 becomes 240 and 600 becomes 460.
    val targetWidth = if (width < 240) {
        240
    } else if (width > 460) {
        460
    } else {
        width
    }
    // The cache is keyed only by path, so the first width used for a path decides its URL.
    var finalUrl = ImageConfigHolder.getCachedUrl(path)
    if (finalUrl != null) {
        return finalUrl
    }
    BasicConfig.getInstance().let {
        var debugWidth = targetWidth
        // In debuggable builds a nonzero pictureSizeConf replaces the clamped width.
        if (it.isDebuggable && BasicConfig.getInstance().pictureSizeConf != 0) {
            debugWidth = BasicConfig.getInstance().pictureSizeConf
        }
        finalUrl = parseImageUrl(debugWidth)
    }
    // An empty result from parseImageUrl is cached too.
    ImageConfigHolder.cacheUrl(path,finalUrl!!)
    return finalUrl!!
}

fun ImageResource.parseDefaultImageResource(width: Int): String {
    return if (width <= 0) {
        // Int.MAX_VALUE skips size matching and yields the original-image URL.
        parseImageUrl(Int.MAX_VALUE)
    } else {
        // For example, 300 at factor 0.9 asks for 270.
        parseImageUrl((width * ImageConfigHolder.getScaleFactor()).toInt())
    }
}

fun ImageResource.parseImageUrl(width: Int): String {
    var result = ""
    if (TextUtils.isEmpty(path) || this.domains.isNullOrEmpty()) {
        KLog.error("ImageResourceUtil", "parseImageResource()-> path or domains is invalid")
        return result
    }
    val domain = findValidDomain(this.domains) ?: run {
        KLog.error("ImageResourceUtil", "parseImageResource()-> findValidDomain error")
        return result
    }
    var realWidth = Int.MAX_VALUE
    if (width != Int.MAX_VALUE) {
        // Returns Int.MIN_VALUE when the domain lists no sizes, which fails the range check below
        // and keeps the plain URL.
        realWidth = findClosestSize(domain, width)
    }
    val scheme = domain.findValidScheme()
    val realPath = if (path[0] != '/') "/$path" else path
    result = String.format(
        Locale.US,
        "%s://%s%s",
        scheme,
        domain.host,
        realPath
    )

    val maxWidthSize = 10000
    if (realWidth > 0 && realWidth <= maxWidthSize) {
        result = String.format(
            Locale.US,
            "%s://%s%s/%s/%d",
            scheme,
            domain.host,
            realPath,
            domain.append,
            realWidth
        )
    } else {
        KLog.warn(
            "ImageResourceUtil",
            "Invalid ImageResource, use Original Image! Domain:%s ",
            domain
        )
    }
    KLog.debug("ImageResourceUtil", "Request URL: %s", result)
    return result
}


fun findClosestSize(domain: ImageResource.Domain, width: Int): Int {
    if (domain.size.isNullOrEmpty()) return Int.MIN_VALUE
    // Sorts the domain's own size list in place so that index offsets move between neighbouring
    // sizes.
    domain.size.sort()
    var defIndex = 0
    if (width > DisplayUtil.getScreenWidth(RuntimeContext.getContext())) {
        // Widths wider than the screen take the middle entry, for example index 2 of 5 sizes.
        defIndex = domain.size.size / 2
    } else {
        for ((index, _) in domain.size.withIndex()) {
            // Strict comparison keeps the earlier index on ties: with sizes 200 and 400 and a
            // width of 300, 200 wins.
            if (abs(domain.size[defIndex] - width) > abs(domain.size[index] - width)) {
                defIndex = index
            }
        }
    }


    // For example, index 1 with offset -3 clamps to 0.
    val finalIndex = (defIndex + ImageConfigHolder.getSpeedOffset()).coerceAtLeast(0)
        .coerceAtMost(domain.size.size - 1)

    return domain.size[finalIndex]
}
