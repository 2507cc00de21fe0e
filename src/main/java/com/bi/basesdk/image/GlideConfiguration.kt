package com.bi.basesdk.image

/**
 * Global switches of the Glide image loading.
 */
class GlideConfiguration {
    object Settings {
        /** When true no image load writes to or reads from Glide's disk cache. */
        @JvmField
        var diskCacheDisabled = false
    }
}
