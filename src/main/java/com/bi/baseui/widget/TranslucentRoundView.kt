/*
 * Draws a block of destColor over the whole view and cuts a centred rounded-rectangle hole through
 * it, so whatever lies behind the view shows through the opening. The hole keeps the
 * width-to-height ratio srcRatio and is fitted inside the view size minus the four paddings. Each
 * onDraw builds two bitmaps, one filled with destColor and one holding the rounded rectangle, and
 * composites them with DST_OUT inside a saved layer. Attributes are read once in init, and only
 * the srcRatio setter triggers a redraw.
 */
package com.bi.baseui.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.bi.baseui.R
import com.dralavo.commonutil.system.RuntimeContext
import kotlin.math.roundToInt

class TranslucentRoundView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Stroke width of the edge lines: one dp in pixels, so a density of 2.75 gives (2.75 +
     * 0.5).toInt() = 3.
     */
    private val dip1 = dp2px(1f).toFloat()

    private val destRect = RectF() // 按比例计算出的圆角镂空矩形
    private val srcRect = RectF()
    /**
     * With DST_OUT the layer keeps its pixels only where the source is transparent, so the opaque
     * rounded rectangle clears the hole.
     */
    private val xFermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    private val paint = Paint()

    // 镂空区域可用范围的内边距
    var srcPaddingStart = 0f
    var srcPaddingEnd = 0f
    var srcPaddingTop = 0f
    var srcPaddingBottom = 0f

    // 修改后会重绘
    var srcRatio: Float = 0.5625f
        set(value) {
            field = value
            invalidate()
        }
    var srcRadius = 0f

    // 最外面的背景颜色
    var destColor = 0

    init {
        paint.isAntiAlias = true

        val theme = context.theme
        val array: TypedArray = theme.obtainStyledAttributes(attrs, R.styleable.TranslucentRoundView, 0, 0)

        srcPaddingStart = array.getDimension(R.styleable.TranslucentRoundView_srcPaddingStart, 0f)
        srcPaddingEnd = array.getDimension(R.styleable.TranslucentRoundView_srcPaddingEnd, 0f)
        srcPaddingTop = array.getDimension(R.styleable.TranslucentRoundView_srcPaddingTop, 0f)
        srcPaddingBottom = array.getDimension(R.styleable.TranslucentRoundView_srcPaddingBottom, 0f)
        // The fallback of 10 is used as pixels, not dp, because getDimension returns its default
        // unchanged.
        srcRadius = array.getDimension(R.styleable.TranslucentRoundView_srcRadius, 10f)
        // This goes through the setter, so invalidate runs already during construction.
        srcRatio = array.getFloat(R.styleable.TranslucentRoundView_srcRatio, 0.5625f)
        destColor = array.getColor(R.styleable.TranslucentRoundView_destColor, Color.WHITE)

        array.recycle()
    }

    /**
     * Fills a bitmap of the whole view with destColor, including its alpha, and reuses srcRect on
     * every call.
     */
    private fun createSrcBitmap(): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val srcCanvas = Canvas(bitmap)
        val destPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        destPaint.color = destColor
        srcRect.set(0f, 0f, width.toFloat(), height.toFloat())
        srcCanvas.drawRect(srcRect, destPaint)
        return bitmap
    }

    /**
     * Fits the hole to the padded area. With a padded area of 1080x1920 and srcRatio 0.5625, the
     * width becomes 1920 * 0.5625 = 1080. With srcRatio 1, the height becomes 1080 / 1 = 1080.
     * createBitmap needs positive sizes, so the paddings must leave room and srcRatio must be
     * positive.
     */
    private fun createDestBitmap(): Bitmap {
        var rectWidth = width - srcPaddingStart - srcPaddingEnd
        var rectHeight = height - srcPaddingTop - srcPaddingBottom

        val destRatio = rectWidth / rectHeight

        // 如果srcRatio大于可用区域的宽高比
        // 宽度填满可用区域，高度等于宽度除以srcRatio
        // 否则高度填满可用区域
        // 宽度等于高度乘以srcRatio
        if (srcRatio > destRatio) {
            rectHeight = rectWidth / srcRatio
            destRect.set(0f, 0f, rectWidth, rectHeight)
        } else {
            rectWidth = rectHeight * srcRatio
            destRect.set(0f, 0f, rectWidth, rectHeight)
        }

        val bitmap = Bitmap.createBitmap(
            rectWidth.roundToInt(),
            rectHeight.roundToInt(),
            Bitmap.Config.ARGB_8888
        )
        val destCanvas = Canvas(bitmap)
        val destPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        // destPaint keeps its default opaque colour, and only its alpha matters under DST_OUT.
        destCanvas.drawRoundRect(destRect, srcRadius, srcRadius, destPaint)
        return bitmap
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // This returns early because createBitmap needs both sizes above zero.
        if (width <= 0 || height <= 0 || canvas == null) {
            return
        }

        // Saving first lets restoreToCount pop both this save and the layer. The layer confines
        // DST_OUT to this view's own pixels.
        val state = canvas.save();
        // 保存图层
        canvas.saveLayer(
            0f, 0f,
            width.toFloat(), height.toFloat(),
            null,
            Canvas.ALL_SAVE_FLAG
        )

        // 绘制背景
        paint.alpha = 255
        canvas.drawBitmap(createSrcBitmap(), 0f, 0f, paint)
        paint.xfermode = xFermode

        // 用DST_OUT绘制镂空的圆角矩形
        val dstBitmap = createDestBitmap()

        // 计算目标矩形居中时的左、上、右坐标
        val destLeft = (width - dstBitmap.width) / 2.toFloat()
        val destTop = (height - dstBitmap.height) / 2.toFloat()
        val destRight = destLeft + dstBitmap.width
        canvas.drawBitmap(dstBitmap, destLeft, destTop, paint)

        paint.xfermode = null

        // 用背景色绘制镂空区域边缘的线条
        paint.color = destColor
        paint.strokeWidth = dip1
        canvas.drawLine(destLeft, 0f, destLeft, height.toFloat(), paint)
        canvas.drawLine(destRight, 0f, destRight, height.toFloat(), paint)
        canvas.drawLine(0f, destTop, width.toFloat(), destTop, paint)
        canvas.drawLine(0f, destTop + dstBitmap.height, width.toFloat(), destTop + dstBitmap.height, paint)


        canvas.restoreToCount(state)
    }

    /**
     * All three branches set the spec sizes, so wrap_content takes the full size offered by the
     * parent.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            // 同时指定了宽高的具体数值或match_parent的情况下
            setMeasuredDimension(widthSize, heightSize)

        } else if (widthMeasureSpec == MeasureSpec.AT_MOST
            && heightMeasureSpec == MeasureSpec.AT_MOST
        ) {
            // 视图大小随内容变化的情况下(wrap_content)
            setMeasuredDimension(widthSize, heightSize)

        } else {
            setMeasuredDimension(widthSize, heightSize)
        }
    }

    /**
     * Uses the application context's density, and adding 0.5 rounds positive values to the nearest
     * pixel.
     */
    private fun dp2px(dpValue: Float): Int {
        val scale = RuntimeContext.getApplicationContext().resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }
}
