/*
 * Holds shared image constants, namely a log tag, a compression rate, 800 by 800 scale bounds and
 * two portrait option codes.
 */
package app.image

object ImageUtils {

    const val TAG = "YYImageUtils"

    const val IMAGE_COMPRESS_RATE = 75
    const val IMAGE_SCALE_WIDTH = 800
    const val IMAGE_SCALE_HEIGHT = 800


    interface PortraitOps {

        companion object {
            const val FIRST_OPTION = 1
            const val SECOND_OPTION = 2
        }
    }
}
