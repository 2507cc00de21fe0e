/*
 * Builds OSS image-processing URLs and picks display sizes for image resources, both keyed by an
 * integer source type. getOssQualityScaleCompressUrl appends an x-oss-process query to http URLs.
 * Source 2 gets a fixed-box resize from the shared imageLevel avatar size, source 5 is left as is,
 * and other sources get a quality-and-percentage step. parseImageResource turns a resource into a
 * loadable value sized against the screen width. ImageLevel holds default levels, and only its
 * avatarSize is read here.
 */
package com.bi.basesdk.image.util

import androidx.annotation.Keep
import app.common.base.image.parse.parseCoverUrl
import app.image.glide.util.parseDefaultUrl
import app.config2.DisplayUtil
import com.bi.baseapi.image.ImageResource
import com.dralavo.commonutil.system.RuntimeContext
import log.util.KLog
import java.util.Locale

object OssImageCompressureUtil {

    /**
     * Shared by all calls; its avatarSize sets the resize box for source 2, 70 pixels by default.
     */
    private var imageLevel: ImageLevel? = ImageLevel()

    /**
     * 获取OSS压缩图
     *
     * @param from
     * 图片来源类型，决定压缩质量与缩放比例
     */
    fun getOssQualityScaleCompressUrl(
            url: String?,
            from: Int
    ): String {

        // Null input yields an empty string, while empty input is returned as is.
        if (url == null) {
            KLog.error("OssService", "Can not compress is null.")
            return ""
        }

        var ossUrl = url
        if (ossUrl.isEmpty()) {
            KLog.error("OssService", "Can not compress URL $ossUrl, this url is empty.")
            return ossUrl
        }

        // These defaults serve source 1 and any unknown source: quality 60 at 60 percent scale.
        // Source 3 keeps 100 for both.
        var imageScale = 60
        var image = 60
        when (from) {
            1 -> {
                image = 60
                imageScale = 60
            }
            2 -> {
                image = 60
                imageScale = 30
            }
            3 -> {
                image = 100
                imageScale = 100
            }
            else -> {
                image = 60
                imageScale = 60
            }
        }

        val http = "http"
        // Only URLs starting with http, which includes https, are changed; others pass through
        // untouched.
        if (ossUrl.startsWith(http)) {
            if (ossUrl.contains("?")) {
                // An existing x-oss-process step is kept, so running this again on its own output
                // changes nothing.
                if (!ossUrl.contains("x-oss-process=image")) {
                    if (from == 2) {
                        ossUrl = String.format(
                                Locale.US,
                                "%s&x-oss-process=image/resize,m_lfit,h_%d,w_%d",
                                ossUrl,
                                imageLevel?.avatarSize,
                                imageLevel?.avatarSize
                        )
                    } else if (from != 5) {
                        ossUrl = String.format(Locale.US, "%s&x-oss-process=image/quality,Q_%d/resize,p_%d", ossUrl, image, imageScale)
                    }
                }
            } else {
                // With no query yet, ? starts one; a URL ending a.jpg with source 1 gains
                // ?x-oss-process=image/quality,Q_60/resize,p_60.
                if (from == 2) {
                    ossUrl = String.format(
                            Locale.US,
                            "%s?x-oss-process=image/resize,m_lfit,h_%d,w_%d",
                            ossUrl,
                            imageLevel?.avatarSize,
                            imageLevel?.avatarSize
                    )
                } else if (from != 5) {
                    ossUrl = String.format(Locale.US, "%s?x-oss-process=image/quality,Q_%d/resize,p_%d", ossUrl, image, imageScale)
                }
            }
        }

        return ossUrl
    }

    /**
     * 图片处理自解析
     */
    fun parseImageResource(from: Int, resource: ImageResource): Any {
        var imageURL: Any = resource
        // Sizes are integer fractions of the screen width: at 1080 pixels, source 1 asks for 360
        // and source 4 for 540.
        var defaultImgSize = DisplayUtil.getScreenWidth(RuntimeContext.getApplicationContext())
        when (from) {
            1 -> {
                imageURL = parseCoverUrl(resource, defaultImgSize / 3)
            }
            4 -> {
                imageURL = parseCoverUrl(resource, defaultImgSize / 2)
            }
            5 -> {
                // Source 5 passes -1 as the size; any other source returns the resource unchanged.
                imageURL = parseDefaultUrl(resource, -1)
            }
            else -> { }
        }
        return imageURL
    }

    @Keep
    class ImageLevel {
        var image: Int = DEFAULT_IMAGE
        var imageScale: Int = DEFAULT_SCALE
        var personImage: Int = DEFAULT_PERSON_IMAGE
        var personImageScale: Int = DEFAULT_PERSON_SCALE
        var avatarImage: Int = DEFAULT_AVATAR_IMAGE
        var avatarImageScale: Int = DEFAULT_AVATAR_SCALE
        var materialImage: Int = DEFAULT_MATERIAL_IMAGE
        var materialImageScale: Int = DEFAULT_MATERIAL_SCALE
        var avatarSize: Int = DEFAULT_AVATAR_SIZE

        companion object {
            const val DEFAULT_AVATAR_IMAGE = 60
            const val DEFAULT_AVATAR_SCALE = 30
            const val DEFAULT_AVATAR_SIZE = 70
            const val DEFAULT_IMAGE = 60
            const val DEFAULT_MATERIAL_IMAGE = 100
            const val DEFAULT_MATERIAL_SCALE = 100
            const val DEFAULT_PERSON_IMAGE = 60
            const val DEFAULT_PERSON_SCALE = 60
            const val DEFAULT_SCALE = 60
        }
    }

}
