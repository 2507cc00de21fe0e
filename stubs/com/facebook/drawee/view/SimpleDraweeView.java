/* Stand-in for Fresco's com.facebook.drawee.view.SimpleDraweeView (not usable here, see ImageInfo): an ImageView that shows what its controller loads. */
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.facebook.drawee.controller.AbstractDraweeController;

public class SimpleDraweeView extends AppCompatImageView {
    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setController(AbstractDraweeController controller) {
        if (controller != null) {
            controller.attach(this);
        }
    }
}
