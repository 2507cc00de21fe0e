package app.image.glide;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads an image url into a view with Glide (tied to the view's lifecycle).
 */
public final class GlideLoader {

    private GlideLoader() {
    }

    public static void load(String url, ImageView imageView) {
        Glide.with(imageView).load(url).into(imageView);
    }
}
