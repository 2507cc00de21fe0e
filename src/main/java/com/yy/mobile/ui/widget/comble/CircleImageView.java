/*
 * Draws its image several times, rotating 30 degrees counter-clockwise about the view centre after
 * each pass, then draws an optional tail bitmap in the last rotated frame.
 */
package com.yy.mobile.ui.widget.comble;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {

	public int state;
	public Drawable tail;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context) {
		super(context);
	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.save();
		Drawable drawable = getDrawable();
		// With state 3 the image is drawn at 0, -30 and -60 degrees and the tail at -90; with
		// state 0 only the tail is drawn.
		for (int i = 0; i < state; i++) {
			if (drawable == null) {
				return;
			}
			super.onDraw(canvas);
			float px = (getRight() - getLeft()) / 2;
			float py = (getBottom() - getTop()) / 2;
			canvas.rotate(-30, px, py);
		}
		if (tail != null) {
			tail.draw(canvas);
		}
		canvas.restore();
	}

	public void setTail(int resId) {
		Bitmap tailBitmap = BitmapFactory.decodeResource(getResources(), resId);
		tail = new BitmapDrawable(getResources(), tailBitmap);
		// The bounds are anchored at the view's top-left at intrinsic size, so the tail turns with
		// the rotated canvas.
		tail.setBounds(0, 0, tail.getIntrinsicWidth(), tail.getIntrinsicHeight());
	}
}
