/*
 * Lays out the views an Adapter supplies. By default it flows them left to right and wraps onto
 * new lines; when numColumns is positive it uses a grid of equal-width columns instead. setAdapter
 * registers a LineBreakObserver, and updateChildViews creates, reuses or removes children to match
 * the adapter count. onMeasure sizes the children and sets measuredCount, which onLayout reads to
 * place only the accepted children row by row, optionally shifted by horizontal gravity. When a
 * divider color is set, dispatchDraw fills divider bands in the gaps between children, and each
 * child is given a ChildClickListener when a listener is set.
 */
package com.dralavo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import com.yy.commonui.R;

import app.util.DisplayUtils;
import app.widget.ChildClickListener;
import app.widget.LineBreakObserver;

/**
 * Title : LineBreakLayout <br>
 * Description : Single and Multi-line display of the views of an Adapter <br>
 */
public class LineBreakLayout extends ViewGroup {

    /**
     * Callback stored in onItemClickListener; each child's ChildClickListener is built with this
     * layout, the child and the child's index as position.
     */
    public interface OnItemClickListener {
        void onItemClick(LineBreakLayout parent, View view, int position);
    }

    /**
     * Supplies the children; updateChildViews requires it to be non-null because it calls
     * getCount() directly.
     */
    public Adapter adapter;

    /**
     * Created by setAdapter and unregistered from the old adapter when another adapter is set.
     */
    public DataSetObserver dataSetObserver;

    /**
     * Gap between rows in pixels; initAttributes replaces the 20 with 10dp before any XML value is
     * read.
     */
    public int verticalSpacing = 20;

    /**
     * Gap between children in a row in pixels, and also the width of the vertical divider bands;
     * it also starts as 10dp.
     */
    public int horizontalSpacing = 20;

    /**
     * Width given to each child in fixed-column mode, recomputed on every onMeasure.
     */
    public int columnWidth;

    /**
     * Pixels trimmed from the top and bottom of each vertical divider band.
     */
    public int dividerInset = 0;

    /**
     * Line limit for wrap mode; -1 means unlimited, and fixed-column mode ignores it.
     */
    public int maxLine = -1;

    /**
     * Positive values select fixed-column mode in onMeasure; -1 keeps wrap mode.
     */
    public int numColumns = -1;

    /**
     * How many leading children the last onMeasure accepted; onLayout places only these and
     * collapses the rest.
     */
    public int measuredCount = 0;

    public boolean showDivider = false;

    /**
     * Only the horizontal part is used, applied per row in onLayout.
     */
    public int gravity = 0;

    /**
     * Receives each row's position from Gravity.apply in onLayout; reused so layout allocates
     * nothing.
     */
    public Rect outRect;

    /**
     * Bounds of the current row in onLayout, the area gravity positions the row within.
     */
    public Rect lineRect;

    /**
     * Paint and path are reused on every dispatchDraw so drawing allocates nothing.
     */
    public Paint dividerPaint;

    public Path dividerPath;

    public OnItemClickListener onItemClickListener;

    /**
     * Instances built in code get only the defaults, since no attributes are passed.
     */
    public LineBreakLayout(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public LineBreakLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public LineBreakLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Static entry points for other classes to rebuild the children from the adapter or read the
     * current listener.
     */
    public static void refreshChildViews(LineBreakLayout layout) {
        layout.updateChildViews();
    }

    public static OnItemClickListener getOnItemClickListener(LineBreakLayout layout) {
        return layout.onItemClickListener;
    }

    /**
     * Sets the 10dp spacing defaults and allocates the helpers before reading XML. This lets the
     * XML values override the defaults, and setDivider finds dividerPaint already created.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        verticalSpacing = DisplayUtils.dpToPx(10.f);
        horizontalSpacing = DisplayUtils.dpToPx(10.f);
        lineRect = new Rect();
        outRect = new Rect();
        dividerPaint = new Paint();
        dividerPath = new Path();
        if (attrs != null) {
            TypedArray atts = getContext().obtainStyledAttributes(attrs, R.styleable.LineBreakLayout);
            setGravity(atts.getInteger(R.styleable.LineBreakLayout_android_gravity, Gravity.NO_GRAVITY));
            setVerticalSpacing(atts.getDimensionPixelSize(R.styleable.LineBreakLayout_android_verticalSpacing, verticalSpacing));
            setHorizontalSpacing(atts.getDimensionPixelSize(R.styleable.LineBreakLayout_android_horizontalSpacing, horizontalSpacing));
            setNumColumns(atts.getInt(R.styleable.LineBreakLayout_android_numColumns, numColumns));
            // The divider is switched on only when the attribute is present; otherwise showDivider
            // stays false.
            if (atts.hasValue(R.styleable.LineBreakLayout_android_divider)) {
                setDivider(atts.getColor(R.styleable.LineBreakLayout_android_divider, Color.TRANSPARENT));
            }
            atts.recycle();
        }
    }

    /**
     * Draws the dividers after the children as filled rectangles covering the gaps. Row starts
     * come from i % numColumns, so the band geometry follows the fixed-column grid.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (showDivider) {
            dividerPath.reset();
            View preChild = null;
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                if (preChild != null) {
                    // Example with numColumns 3: child 3 starts row two, so a full-width band
                    // fills the gap from child 2's bottom to child 3's top, plus a vertical band
                    // to the right of child 3.
                    if (i > 0 && i % numColumns == 0) {
                        dividerPath.addRect(0, preChild.getBottom(), getWidth(), child.getTop(), Path.Direction.CW);
                        dividerPath.addRect(child.getRight(), child.getTop() + dividerInset, child.getRight() + horizontalSpacing, child.getBottom() - dividerInset, Path.Direction.CW);
                    } else if (i % numColumns <= numColumns) {
                        // Vertical band in the gap between neighbours in the same row, shortened
                        // by dividerInset at both ends.
                        dividerPath.addRect(preChild.getRight(), preChild.getTop() + dividerInset, child.getLeft(), child.getBottom() - dividerInset, Path.Direction.CW);
                        // The last child also gets a band to its right unless it sits in the row's
                        // final column.
                        if (i == childCount - 1 && (i % numColumns != numColumns - 1)) {
                            dividerPath.addRect(child.getRight(), child.getTop() + dividerInset, child.getRight() + horizontalSpacing, child.getBottom() - dividerInset, Path.Direction.CW);
                        }
                    }
                }
                preChild = child;
            }
            dividerPath.close();
            // All bands are painted with one drawPath call.
            canvas.drawPath(dividerPath, dividerPaint);
        }
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /**
     * Positions children row by row from their measured sizes. A child starts a new row when it is
     * the first child or would cross the right edge w, which already excludes right padding.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int w = r - l - getPaddingRight();
        int top = getPaddingTop();
        int maxHeight = 0;
        // Only the first measuredCount children are placed; a child dropped by maxLine is laid
        // out empty below.
        for (int i = 0; i < measuredCount; i++) {
            View child = getChildAt(i);
            if (child == null) continue;
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (child.getVisibility() != GONE) {
                if (left + childWidth > w || i == 0) {
                    // The new row starts below the previous row's tallest child plus
                    // verticalSpacing; the first row gets no spacing.
                    top += maxHeight + (i == 0 ? 0 : verticalSpacing);
                    maxHeight = childHeight;
                    left = getPaddingLeft();
                    lineRect.set(left, top, w, top + maxHeight);

                    // Example: w 300, no padding, spacing 20, children 100 wide; computeRowWidth
                    // returns 220 for two children, and centre-horizontal gravity moves the row
                    // start to 40.
                    if (Gravity.isHorizontal(gravity)) {
                        int lineWidth = computeRowWidth(i, left, w);
                        Gravity.apply(gravity, lineWidth, childHeight, lineRect, outRect);
                        left = outRect.left;
                    }
                } else {
                    // Children in a row share the same top; only the row height grows with the
                    // tallest child.
                    maxHeight = Math.max(maxHeight, childHeight);
                }
                child.layout(left, top, left + childWidth, top + childHeight);
                left += childWidth + horizontalSpacing;
            }
        }
        // Children rejected by maxLine get empty bounds, so they take no space and draw nothing.
        for (int i = measuredCount; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, 0, 0);
        }
    }

    /**
     * Measures in one of two modes chosen by numColumns and counts the accepted children in
     * measuredCount. Content width is used only while everything fits on one line; with a second
     * line the full spec width is requested.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        int availableWidth = widthSpecSize - getPaddingLeft() - getPaddingRight();
        int width = 0;
        int height = 0;
        int maxHeight = 0;
        int measuredLine = 0;
        int childrenCount = getChildCount();
        measuredCount = 0;
        if (numColumns > 0) {
            // Fixed column mode: every child gets the same width
            float averageWith = availableWidth * 1.f - (numColumns - 1) * horizontalSpacing * 1.f;
            // Example: available width 340, 3 columns, spacing 20: (340 - 40) / 3 gives a
            // columnWidth of 100.
            columnWidth = (int) (averageWith / numColumns);
            // Truncated row count: 7 children in 3 columns gives 2; it is only tested against zero
            // to pick the width.
            measuredLine = (int) (childrenCount * 1.f / numColumns);
        } else {
            // Wrap mode measures every child against the parent's own specs before the flow loop
            // reads the sizes.
            measureChildren(widthMeasureSpec, heightMeasureSpec);
        }

        for (int i = 0; i < childrenCount; i++) {
            measuredCount += 1;
            View child = getChildAt(i);
            if (numColumns > 0) {
                // Each child is forced to exactly columnWidth and measured with unbounded height,
                // so it wraps its content vertically.
                int childWidthSpec = ViewGroup.getChildMeasureSpec(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY), 0, ViewGroup.LayoutParams.MATCH_PARENT);
                int childHeightSpec = ViewGroup.getChildMeasureSpec(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED), 0, ViewGroup.LayoutParams.WRAP_CONTENT);
                child.measure(childWidthSpec, childHeightSpec);
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                // The first child of each row adds the previous row's height plus verticalSpacing;
                // the others raise the row height and extend the running width.
                if (i % numColumns == 0) {
                    height += maxHeight + verticalSpacing;
                } else {
                    childHeight = Math.max(maxHeight, childHeight);
                    childWidth += width;
                }
                maxHeight = childHeight;
                width = childWidth + horizontalSpacing;
            } else {
                // Wrap mode: children flow left to right and break onto a new line when full
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                if (child.getVisibility() != GONE) {
                    width += childWidth;
                    // width already holds the previous child's trailing spacing, so this tests
                    // whether the gap plus this child fits.
                    if (width > availableWidth) {
                        if (maxLine != -1 && measuredLine >= maxLine - 1) {
                            measuredCount -= 1;
                            break;
                        } else {
                            measuredLine += 1;
                            height += maxHeight + verticalSpacing;
                        }
                    } else {
                        childHeight = Math.max(maxHeight, childHeight);
                        childWidth = width;
                    }
                    // On a new line the running width restarts from this child's width; in both
                    // cases the trailing gap is added.
                    width = childWidth + horizontalSpacing;
                    maxHeight = childHeight;
                }
            }
        }
        // measuredLine 0 means a single line, so the content width plus padding is used; otherwise
        // the full spec size is used.
        width = measuredLine == 0 ? width + getPaddingLeft() + getPaddingRight() : widthSpecSize;
        height = height + maxHeight + getPaddingTop() + getPaddingBottom();
        // The measured totals replace the spec size only when the spec mode is not EXACTLY.
        if (widthSpecMode != MeasureSpec.EXACTLY) {
            widthSpecSize = width;
        }
        if (heightSpecMode != MeasureSpec.EXACTLY) {
            heightSpecSize = height;
        }
        setMeasuredDimension(widthSpecSize, heightSpecSize);
    }

    /**
     * Detaches the observer from the old adapter, attaches a new LineBreakObserver and builds the
     * children at once; passing null keeps the current children.
     */
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null && dataSetObserver != null) {
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            this.dataSetObserver = new LineBreakObserver(this);
            this.adapter.registerDataSetObserver(dataSetObserver);
            updateChildViews();
        }
    }

    /**
     * Turns dividers on and sets the fill color of every band.
     */
    public void setDivider(int color) {
        showDivider = true;
        dividerPaint.setColor(color);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    /**
     * Applies only in wrap mode and takes effect on the next measure pass, which this setter does
     * not request.
     */
    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }

    /**
     * Values above 0 switch onMeasure to fixed columns; dispatchDraw also uses this value to find
     * where rows start.
     */
    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
    }

    /**
     * Register a listener that will be called when a child item is clicked,
     * and bind it to the children already added.
     *
     * @param listener The {@link OnItemClickListener} on this item click.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        // A null listener only clears the field; click listeners already set on children are left
        // in place.
        if (listener == null) return;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Index i is bound as the position, matching the adapter position used when the child
            // was created.
            bindClickListener(child, i);
        }
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
    }

    /**
     * Does nothing without a listener, so children added earlier are bound later by
     * setOnItemClickListener.
     */
    public final void bindClickListener(View child, int position) {
        if (onItemClickListener == null) return;
        child.setOnClickListener(new ChildClickListener(this, child, position));
    }

    /**
     * Reconciles the children with the adapter: surplus children are removed from the end,
     * existing ones go back to getView as convertView, and missing ones are created and appended.
     * Requires a non-null adapter.
     */
    public final void updateChildViews() {
        View child;
        int adapterCount = adapter.getCount();
        int childCount = getChildCount();

        if (childCount > adapterCount) {
            removeViews(adapterCount, childCount - adapterCount);
        }

        for (int i = 0; i < adapterCount; i++) {
            if (i < getChildCount()) {
                child = getChildAt(i);
                // The returned view is ignored, so the adapter must update the passed child in
                // place; a different returned view would never be attached.
                adapter.getView(i, child, this);
            } else {
                // New views are created without a parent and get their click binding before being
                // added.
                View view = adapter.getView(i, null, null);
                if (view != null) {
                    bindClickListener(view, i);
                    addView(view);
                }
            }
        }
    }

    /**
     * Sums the width plus spacing of each visible child from start that fits before right,
     * stopping at the first that does not, then drops the final trailing gap. GONE children are
     * skipped, and the result is 0 when nothing fits.
     */
    public final int computeRowWidth(int start, int left, int right) {
        int retVal = 0;
        int childCount = getChildCount();
        for (int i = start; left < right && i < childCount; i++) {
            View view = getChildAt(i);
            int viewWidth = view.getMeasuredWidth();
            if (view.getVisibility() != GONE) {
                if (left + viewWidth <= right) {
                    retVal += viewWidth + horizontalSpacing;
                    left += viewWidth + horizontalSpacing;
                } else {
                    break;
                }
            }
        }
        return retVal > 0 ? retVal - horizontalSpacing : retVal;
    }

}
