/*
 * Holds a Glide RequestManager together with the item's list position for image loading.
 */
package app.image.glide

import com.bumptech.glide.RequestManager
import app.image.loader.config.ImageLoadable

/**
 * 对加载图片的参数封装：Glide [RequestManager] 与位置 [position]
 */
class RequestManagerHolder(
    private val glideRequestManager: RequestManager
) : ImageLoadable {

    /**
     * Stays -1 until a caller assigns the item's position.
     */
    internal var position: Int = -1 // 在列表中位置
}
