/*
 * Holds a tagged frame's source, weights, display time and label, and compares two bitmaps pixel
 * by pixel.
 */
package app.clip

import android.graphics.Bitmap

class FrameMatcher {

    /**
     * frame标识
     */
    lateinit var tag: String

    /**
     * 对应文件源
     */
    var source: String? = null

    /**
     * 权重
     */
    var weights: ArrayList<Float> = ArrayList()

    /**
     * 帧显示时长
     */
    var duration = 0f

    /**
     * 显示内容
     */
    lateinit var label: String

    /**
     * Returns true when more than 70% of pixels have exactly equal color ints. Null or differently
     * sized bitmaps are never similar, and an empty bitmap gives 0/0, which also returns false.
     * Rows are read one at a time into two reused buffers. Example: a 10x10 pair with 71 equal
     * pixels passes, while 70 does not.
     */
    fun isSimilar(bitmap1: Bitmap?, bitmap2: Bitmap?): Boolean {
        if (bitmap1 == null || bitmap2 == null) {
            return false
        }
        if (bitmap1.width != bitmap2.width || bitmap1.height != bitmap2.height) {
            return false
        }
        val width = bitmap1.width
        val height = bitmap1.height
        var same = 0
        var different = 0
        val data1 = IntArray(width)
        val data2 = IntArray(width)
        for (i in 0 until height) {
            bitmap1.getPixels(data1, 0, bitmap1.width, 0, i, bitmap1.width, 1)
            bitmap2.getPixels(data2, 0, bitmap2.width, 0, i, bitmap2.width, 1)
            for (j in 0 until width) {
                if (data1[j] == data2[j]) {
                    same++
                } else {
                    different++
                }
            }
        }
        return 1.0 * same / (same + different) > 0.7
    }
}
