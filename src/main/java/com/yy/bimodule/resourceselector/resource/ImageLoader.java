package com.yy.bimodule.resourceselector.resource;

import android.content.Context;
import android.widget.ImageView;

/**
 * Draws a picker image. The picker makes it from the class named in its ResourceConfig, so an
 * implementation needs a public empty constructor.
 */
public interface ImageLoader {

    void displayImage(Context context, String path, ImageView imageView);
}
