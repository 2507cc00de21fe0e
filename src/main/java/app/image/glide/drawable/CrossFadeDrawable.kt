package app.image.glide.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.SystemClock

/**
 * Two layers, the first (placeholder) under the second (loaded image), faded from one to the
 * other over [setDuration] milliseconds. With crossFade the first layer fades out while the second
 * fades in; without it the first stays opaque under the second. Null layers are skipped.
 */
class CrossFadeDrawable(private val layers: Array<Drawable?>, private val crossFade: Boolean) : Drawable() {

    private var duration = 0
    private var startTime = 0L
    private var runs = 0
    private var reverse = false
    /** Share of the second layer shown, 0..1, when no fade is running. */
    private var shown = 1f

    fun setDuration(durationMs: Int) {
        duration = durationMs
    }

    /** Fades from the first layer to the second, [times] times in a row. */
    fun startForward(times: Int) = start(times, false)

    /** Fades from the second layer back to the first, [times] times in a row. */
    fun startReverse(times: Int) = start(times, true)

    private fun start(times: Int, reverse: Boolean) {
        this.reverse = reverse
        runs = times
        startTime = SystemClock.uptimeMillis()
        shown = if (reverse) 1f else 0f
        invalidateSelf()
    }

    private fun progress(): Float {
        if (runs <= 0 || duration <= 0) return shown
        val elapsed = SystemClock.uptimeMillis() - startTime
        if (elapsed >= duration.toLong() * runs) {
            runs = 0
            shown = if (reverse) 0f else 1f
            return shown
        }
        val p = (elapsed % duration).toFloat() / duration
        return if (reverse) 1f - p else p
    }

    override fun draw(canvas: Canvas) {
        val p = progress()
        val alpha = (p * 255).toInt()
        layers.getOrNull(0)?.let {
            it.alpha = if (crossFade) 255 - alpha else 255
            it.draw(canvas)
        }
        layers.getOrNull(1)?.let {
            it.alpha = alpha
            it.draw(canvas)
        }
        if (runs > 0) invalidateSelf()
    }

    override fun onBoundsChange(bounds: Rect) {
        layers.forEach { it?.bounds = bounds }
    }

    override fun getIntrinsicWidth(): Int = layers.maxOf { it?.intrinsicWidth ?: -1 }

    override fun getIntrinsicHeight(): Int = layers.maxOf { it?.intrinsicHeight ?: -1 }

    override fun setAlpha(alpha: Int) {
        layers.forEach { it?.alpha = alpha }
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        layers.forEach { it?.colorFilter = colorFilter }
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
