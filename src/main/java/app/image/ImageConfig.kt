/*
 * Groups two preset wrapper types for image settings: ImageTransparency holds a Bitmap.Config, and
 * ImagePrecision holds a Float ratio, each exposing fixed shared instances through its companion.
 */
package app.image

import android.graphics.Bitmap
import kotlin.jvm.JvmField

class ImageConfig {

    companion object ImageConfigCompanion {
    }

    class ImageTransparency constructor(val bitmapConfig: Bitmap.Config){

        companion object ImageTransparencyCompanion {
            /**
             * RGB_565 has no alpha channel and uses 2 bytes per pixel; ARGB_8888 keeps alpha and
             * uses 4.
             */
            @JvmField val rgb565 = ImageTransparency(Bitmap.Config.RGB_565)
            @JvmField val argb8888= ImageTransparency(Bitmap.Config.ARGB_8888)
        }
    }

    /**
     * The presets run from 0.1 for lowest to 1.0 for full, but the constructor accepts any Float.
     */
    class ImagePrecision constructor(val precisionRatio: Float){

        companion object ImagePrecisionCompanion {
            @JvmField val full = ImagePrecision(1.0f)
            @JvmField val half= ImagePrecision(0.5f)
            @JvmField val low = ImagePrecision(0.3f)
            @JvmField val lowest= ImagePrecision(0.1f)
        }
    }

}
