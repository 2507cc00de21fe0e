/* Stand-in for Banner 1.x (com.youth.banner, not served): makes a page's view and shows one image path in it. */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ImageLoaderInterface<T extends View> extends Serializable {
    T createImageView(Context context);

    void displayImage(Context context, Object path, T imageView);
}
