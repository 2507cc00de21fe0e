/*
 * Works out how an iw×ih image is scaled and offset inside a vw×vh view for each
 * ImageView.ScaleType. fitImage resets the fields and then sets only those the chosen type needs,
 * so callers read the results from the fields afterward. Offsets are the position of the scaled
 * image's top-left corner in view pixels.
 */
package app.ui.geometry

import android.widget.ImageView
import kotlin.math.max

/**
 * ImageView中image的缩放比例和平移数据
 */
class ImageFitter {
    /**
     * Left-edge offset of the scaled image; it is negative when the image overflows to the left.
     */
    var translateX = 0f
    var translateY = 0f
    /**
     * True when the view width sets the uniform scale and false when the height does.
     */
    var fitWidth = false
    var scaleX = 1f
    var scaleY = 1f
    /**
     * The one scale used for both axes; for FIT_XY it is the larger of the two axis scales.
     */
    var uniformScale = 1f

    fun reset() {
        translateX = 0f
        translateY = 0f
        scaleX = 1f
        scaleY = 1f
        uniformScale = 1f
        fitWidth = false
    }

    /**
     * 计算ImageView中image的缩放比例和平移距离
     */
    fun fitImage(
        vw: Float,
        vh: Float,
        iw: Float,
        ih: Float,
        scaleType: ImageView.ScaleType
    ) {
        if (vw == 0f || vh == 0f) {
            return
        }
        if (iw == 0f || ih == 0f) {
            return
        }
        // Reset comes after the early returns, so a zero dimension leaves the earlier results in
        // place.
        reset()
        // Offsets that center an unscaled image; they are negative when the image is larger than
        // the view.
        val vCenterX = (vw - iw) / 2f
        val vCenterY = (vh - ih) / 2f
        val iAspect = iw / ih
        val vAspect = vw / vh
        // The scales that make the image exactly as tall as the view (fitBestHeight) or exactly as
        // wide (fitBestWidth).
        val fitBestHeight = vh / ih
        val fitBestWidth = vw / iw

        when (scaleType) {
            ImageView.ScaleType.CENTER -> {
                translateX = vCenterX
                translateY = vCenterY
            }
            // Crop picks the scale that covers the whole view, so a wider image is matched on
            // height and overflows sideways. For example, a 100×100 view and a 200×100 image give
            // scale 1 and translateX -50.
            ImageView.ScaleType.CENTER_CROP -> if (iAspect > vAspect) {
                uniformScale = fitBestHeight
                fitWidth = false
                scaleX = fitBestHeight
                scaleY = fitBestHeight
                val scaledWidth = iw * fitBestHeight
                translateX = (vw - scaledWidth) / 2f
            } else {
                uniformScale = fitBestWidth
                fitWidth = true
                scaleX = fitBestWidth
                scaleY = fitBestWidth
                val scaledHeight = ih * fitBestWidth
                translateY = (vh - scaledHeight) / 2f
            }
            // An image smaller than the view on both sides stays unscaled and centered. If it
            // matches or exceeds the view on either side, it is shrunk as in FIT_CENTER.
            ImageView.ScaleType.CENTER_INSIDE ->
                if (iw < vw && ih < vh) {
                    translateX = vCenterX
                    translateY = vCenterY
                } else if (iAspect > vAspect) {
                    uniformScale = fitBestWidth
                    fitWidth = true
                    scaleX = fitBestWidth
                    scaleY = fitBestWidth
                    val scaledHeight = ih * fitBestWidth
                    translateY = (vh - scaledHeight) / 2f
                } else {
                    uniformScale = fitBestHeight
                    fitWidth = false
                    scaleX = fitBestHeight
                    scaleY = fitBestHeight
                    val scaledWidth = iw * fitBestHeight
                    translateX = (vw - scaledWidth) / 2f
                }
            // Fit keeps the whole image visible, so a wider image matches the width and is
            // centered vertically. For example, a 100×100 view and a 200×100 image give scale 0.5
            // and translateY 25.
            ImageView.ScaleType.FIT_CENTER -> if (iAspect > vAspect) {
                uniformScale = fitBestWidth
                fitWidth = true
                scaleX = fitBestWidth
                scaleY = fitBestWidth
                val scaledHeight = ih * fitBestWidth
                translateY = (vh - scaledHeight) / 2f
            } else {
                uniformScale = fitBestHeight
                fitWidth = false
                scaleX = fitBestHeight
                scaleY = fitBestHeight
                val scaledWidth = iw * fitBestHeight
                translateX = (vw - scaledWidth) / 2f
            }
            // Uses the same scale as FIT_CENTER but no offset, so the image sits at the top-left.
            ImageView.ScaleType.FIT_START -> if (iAspect > vAspect) {
                uniformScale = fitBestWidth
                fitWidth = true
                scaleX = fitBestWidth
                scaleY = fitBestWidth
            } else {
                uniformScale = fitBestHeight
                fitWidth = false
                scaleX = fitBestHeight
                scaleY = fitBestHeight
            }
            // All the free space becomes the offset, which pushes the image to the bottom or right
            // edge.
            ImageView.ScaleType.FIT_END -> if (iAspect > vAspect) {
                uniformScale = fitBestWidth
                fitWidth = true
                scaleX = fitBestWidth
                scaleY = fitBestWidth
                val scaledHeight = ih * fitBestWidth
                translateY = vh - scaledHeight
            } else {
                uniformScale = fitBestHeight
                fitWidth = false
                scaleX = fitBestHeight
                scaleY = fitBestHeight
                val scaledWidth = iw * fitBestHeight
                translateX = vw - scaledWidth
            }
            // Each axis gets its own scale, stretching the image to fill the view exactly.
            ImageView.ScaleType.FIT_XY -> {
                uniformScale = max(fitBestWidth, fitBestHeight)
                fitWidth = fitBestWidth > fitBestHeight
                scaleX = fitBestWidth
                scaleY = fitBestHeight
            }
            else -> {
                uniformScale = fitBestWidth
                fitWidth = true
                scaleX = fitBestWidth
                scaleY = fitBestWidth
            }
        }
    }
}
