/*
 * Static factories that each return a new GlideImageLoader bound to the given fragment, activity
 * or context. GlideImageLoader checks the host's runtime type, so a Context argument that is
 * really an Activity still uses the Activity binding.
 */
package app.files;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

/**
 * 图片加载的工厂类
 */
public final class ImageLoaderFactory {

    public static ImageLoader2<ImageView> createForFragment(Fragment fragment) {
        return new GlideImageLoader(fragment);
    }

    public static ImageLoader2<ImageView> createForActivity(Activity activity) {
        return new GlideImageLoader(activity);
    }

    public static ImageLoader2<ImageView> createForContext(Context context) {
        return new GlideImageLoader(context);
    }
}
