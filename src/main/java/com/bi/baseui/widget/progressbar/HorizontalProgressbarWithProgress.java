/*
 * A ProgressBar that draws everything itself, without calling super.onDraw: the reached segment,
 * the progress label, then the unreached segment, all on the view's vertical centre line. Field
 * defaults are computed in initializers, and initAttrs then overrides them from XML attributes
 * during construction. onMeasure stores contentWidth, which onDraw uses as the full bar length, so
 * a draw before the first measure sees 0. One shared Paint carries the text size set in initAttrs,
 * while colour and stroke width are reset before each segment is drawn.
 */
package com.bi.baseui.widget.progressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.bi.baseui.R;

/**
 * 带百分比文字的水平进度条
 */
public class HorizontalProgressbarWithProgress extends ProgressBar {
    /**
     * 字体大小
     */
    public int textSize = spToPx(10);

    /**
     * 字体颜色
     */
    public int textColor = 0XFFFC00D1;


    /**
     * 画笔
     */
    public Paint paint = new Paint();

    /**
     * 未到达的进度条颜色
     */
    public int unreachColor = 0XFFD3D6DA;

    /**
     * 未到达进度条的高度
     */
    public int unreachHeight = dpToPx(2);


    /**
     * 到达进度条的颜色
     */
    public int reachColor = 0XFFFC00D1;

    /**
     * 到达进度条的高度
     */
    public int reachHeight = dpToPx(2);

    /**
     * 文字与进度条之间的间距
     */
    public int textOffset = dpToPx(10);

    /**
     * 进度条的实际宽度
     */
    public int contentWidth;

    public HorizontalProgressbarWithProgress(Context context) {
        this(context, null);
    }

    public HorizontalProgressbarWithProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * @param context 上下文
     * @param attrs 属性
     * @param defStyle 默认样式
     */
    public HorizontalProgressbarWithProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Field initializers have already run after super(), so the dp/sp defaults are in place as
        // fallbacks for initAttrs.
        initAttrs(attrs);
    }

    /**
     * 从属性列表中获取属性，如果没有配置，则使用默认的值
     * @param attrs 属性列表
     */
    public final void initAttrs(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HorizontalProgressbarWithProgress);
        // getDimension returns float pixels and the cast truncates, so 10.6px becomes 10.
        textSize = (int) typedArray.getDimension(R.styleable.HorizontalProgressbarWithProgress_progress_text_size, textSize);
        textColor = typedArray.getColor(R.styleable.HorizontalProgressbarWithProgress_progress_text_color, textColor);
        unreachColor = typedArray.getColor(R.styleable.HorizontalProgressbarWithProgress_progress_unreach_color, unreachColor);
        unreachHeight = (int) typedArray.getDimension(R.styleable.HorizontalProgressbarWithProgress_progress_unreach_height, unreachHeight);
        reachColor = typedArray.getColor(R.styleable.HorizontalProgressbarWithProgress_progress_reach_color, reachColor);
        reachHeight = (int) typedArray.getDimension(R.styleable.HorizontalProgressbarWithProgress_progress_reach_height, reachHeight);
        textOffset = (int) typedArray.getDimension(R.styleable.HorizontalProgressbarWithProgress_progress_text_offset, textOffset);
        typedArray.recycle();

        // The text size is set once here; measureHeight and onDraw both measure text with it.
        paint.setTextSize(textSize);
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width is the spec size in every mode, so wrap_content takes the whole available
        // width; the size super.onMeasure set is replaced.
        int width = MeasureSpec.getSize(widthMeasureSpec);

        int height = measureHeight(heightMeasureSpec);

        setMeasuredDimension(width, height);

        // Example: measured width 300 with left and right padding of 10 gives contentWidth 280.
        contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    public final int measureHeight(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        //如果是固定的大小，那就不要去改变它
        if (mode != MeasureSpec.EXACTLY) {
            // Ascent is negative, so ascent -10 and descent 3 give a font height of 13; with
            // padding 4 and 4 and bar heights of 2, the wrap height is 21.
            int fontHeight = (int) (paint.descent() - paint.ascent());
            //设置wrap_content的时候，获取view高度
            result = getPaddingTop() + getPaddingBottom() + Math.max(Math.max(reachHeight, unreachHeight), Math.abs(fontHeight));
            //最大且不能超过设定值
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        } else {
            result = size;
        }
        return result;
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        canvas.save();//保存当前画布的状态
        // Moves the origin to the left padding and the vertical centre, so bars are drawn at y = 0
        // and top and bottom padding only matter when measuring.
        canvas.translate(getPaddingLeft(), getHeight() / 2);
        boolean noNeedUnreach = false;
        //当前进度和总进度的比例
        float radio = getProgress() * 1.0f / getMax();
        // The label is the raw progress number with a percent sign, independent of getMax().
        String text = getProgress() + "%";
        //文本的宽度
        int textWidth = (int) paint.measureText(text);

        //到达进度条的长度
        float progressX = radio * contentWidth;
        //文字结束point的x坐标
        float endX = progressX + textWidth;

        // When the label would run past the bar's end, it is pinned there and the unreached
        // segment is skipped: contentWidth 280, progress 95 of 100 and textWidth 20 give endX 286,
        // so progressX becomes 260.
        if (endX > contentWidth) {
            progressX = contentWidth - textWidth;
            noNeedUnreach = true;
        }
        //draw reach bar
        float endReachX = progressX - textOffset / 2;
        // textOffset / 2 is integer division (10 gives 5), leaving half the gap before the label;
        // at low progress endReachX is not positive and no reached segment is drawn.
        if (endReachX > 0) {
            paint.setColor(reachColor);
            paint.setStrokeWidth(reachHeight);
            canvas.drawLine(0, 0, endReachX, 0, paint);
        }

        //draw text
        paint.setColor(textColor);
        // This baseline comes from the font metrics. With ascent -10 and descent 3, y = -(3 - 10) /
        // 2 = 3.5, truncated to 3.
        int y = (int) -((paint.descent() + paint.ascent()) / 2.0f);
        canvas.drawText(text, progressX, y, paint);

        //draw unreach
        if (!noNeedUnreach) {
            // The unreached segment resumes half the gap after the label's right edge and runs to
            // contentWidth.
            float startUnReachX = progressX + textOffset / 2 + textWidth;
            paint.setColor(unreachColor);
            paint.setStrokeWidth(unreachHeight);
            canvas.drawLine(startUnReachX, 0, contentWidth, 0, paint);
        }
        canvas.restore();//恢复画布的状态
    }

    /**
     * Both converters truncate toward zero; they run from field initializers, after the super
     * constructor has set the context.
     */
    public int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    public int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
