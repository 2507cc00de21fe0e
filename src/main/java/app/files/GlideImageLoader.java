/*
 * Loads images into ImageViews through Glide. The RequestManager is created once in the
 * constructor from the host object, so every request follows that host's lifecycle. The three
 * methods differ only in crop and placeholder: circle crop with a caller placeholder, or center
 * crop with either a caller placeholder or the default cover drawable.
 */
package app.files;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ai.fly.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

public class GlideImageLoader implements ImageLoader2<ImageView> {

    /**
     * Chosen once from the constructor's host and reused for every load.
     */
    public RequestManager requestManager;

    public GlideImageLoader(Object host) {
        requestManager = createRequestManager(host);
    }

    @Override
    public void loadCircle(ImageView imageView, String url, int placeHolder) {
        RequestBuilder<Drawable> builder = requestManager.load(url)
                .placeholder(placeHolder);

        // Circle crop is applied as a bitmap transform only; no WebP drawable transformation is
        // added here.
        builder.apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageView);
    }

    public final RequestManager createRequestManager(Object host) {
        // Order matters: FragmentActivity is checked before Activity, and Activity before Context,
        // since each is a subtype of the next. Otherwise a more general Glide.with overload would
        // be chosen.
        if (host instanceof Fragment) {
            return Glide.with((Fragment) host);
        } else if (host instanceof FragmentActivity) {
            return Glide.with((FragmentActivity) host);
        } else if (host instanceof Activity) {
            return Glide.with((Activity) host);
        } else if (host instanceof Context) {
            return Glide.with((Context) host);
        } else if (host instanceof View) {
            return Glide.with((View) host);
        } else {
            // Any other type, including null (instanceof is false for null), is rejected.
            throw new IllegalArgumentException();
        }
    }

    @Override
    public void loadWithPlaceholder(ImageView imageView, String url, int placeHolder) {
        CenterCrop centerCrop = new CenterCrop();
        // optionalTransform applies center crop to bitmaps and, through the WebP transformation,
        // to animated WebP drawables; resource types with no matching transformation are loaded
        // without it rather than failing.
        RequestBuilder<Drawable> builder = requestManager.load(url)
                .optionalTransform(centerCrop)
                .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(centerCrop))
                .placeholder(placeHolder);

        builder.into(imageView);
    }

    @Override
    public void load(ImageView imageView, String url) {
        CenterCrop centerCrop = new CenterCrop();

        // Same center-crop setup as loadWithPlaceholder, but always with the default_cover_bg
        // placeholder.
        RequestBuilder<Drawable> builder = requestManager.load(url)
                .optionalTransform(centerCrop)
                .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(centerCrop))
                .placeholder(R.drawable.default_cover_bg);

        builder.into(imageView);
    }
}
