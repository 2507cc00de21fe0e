/*
 * Declares the image-loading contract that callers program against, and binds it to a Glide-backed
 * implementation. Callers pass a URL, a drawable resource or any other resource object, and ask
 * the service to show it in an ImageView, fetch it into a Drawable or Bitmap, or preload it. Each
 * such call returns a Glide Target that may be null. The many overloads differ only in which
 * options they expose, and every member except with and cancelAllPreload also takes an Int named
 * from. The binder class at the end is the one place here that names the concrete class, returning
 * a GlideImageService whenever buildAxisPoint is called.
 */
package com.bi.baseapi.service.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.Keep
import app.image.glide.GlideImageService
import app.image.loader.config.ImageLoadOptions
import app.image.loader.config.ImageLoadable
import androidx.annotation.DrawableRes
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import platform.kit.axis.api.AxisBinder

@Keep
interface IImageService {
    /**
     * Unlike every other member, this takes only a Context and returns an ImageLoadable rather
     * than a Glide Target. A request made through it therefore goes through that returned object,
     * not through the overloads below.
     */
    fun with(context: Context): ImageLoadable

    /**
     * Takes nothing but a Context, so whatever it cancels must be found through that context and
     * not through a Target handed back earlier. A caller that kept the Target from a preload call
     * can still clear that single request through Glide on its own.
     */
    fun cancelAllPreload(context: Context)

    fun load(
        context: Context,
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        withAnimate: Boolean,
        centerCrop: Boolean,
        withCache: Boolean,
        transformation: BitmapTransformation?,
        format: DecodeFormat?,
        listener: RequestListener<Drawable>?,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        from: Int
    ): Target<Drawable>?

    fun download(
        context: Context,
        url: String,
        listener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>?

    fun download(
        context: Context,
        url: String,
        widthPixel: Int, heightPixel: Int,
        listener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>?

    fun download(
        context: Context,
        url: String,
        widthPixel: Int, heightPixel: Int,
        withAnimate: Boolean,
        centerCrop: Boolean,
        skipMemoryCache: Boolean,
        skipDiskCache: Boolean,
        transformation: BitmapTransformation?,
        format: DecodeFormat?,
        listener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>?

    fun downloadBitmap(
        context: Context,
        url: String,
        listener: RequestListener<Bitmap>?,
        from: Int
    ): Target<Bitmap>?

    fun downloadBitmap(
        context: Context,
        url: String,
        widthPixel: Int, heightPixel: Int,
        listener: RequestListener<Bitmap>?,
        from: Int
    ): Target<Bitmap>?

    fun downloadBitmap(
        context: Context,
        url: String,
        widthPixel: Int, heightPixel: Int,
        withAnimate: Boolean,
        centerCrop: Boolean,
        skipMemoryCache: Boolean,
        skipDiskCache: Boolean,
        transformation: BitmapTransformation?,
        format: DecodeFormat?,
        listener: RequestListener<Bitmap>?,
        from: Int
    ): Target<Bitmap>?

    // 预加载
    fun preload(
        context: Context,
        url: String,
        widthPixel: Int, heightPixel: Int,
        strategyCache: Boolean,
        listener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>?

    fun preload(
        context: Context,
        url: String,
        strategyCache: Boolean,
        listener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>?

    fun preload(
        context: Context,
        url: String,
        widthPixel: Int, heightPixel: Int,
        withAnimate: Boolean,
        centerCrop: Boolean,
        skipDiskCache: Boolean,
        strategyCache: Boolean,
        transformation: BitmapTransformation?,
        format: DecodeFormat?,
        listener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>?

    fun universalDownload(context: Context, resource: Any, from: Int): Target<Drawable>?

    fun universalDownload(
        context: Context,
        resource: Any,
        listener: RequestListener<Drawable>?,
        priority: Priority? = null,
        from: Int
    ): Target<Drawable>?

    fun universalPreload(context: Context, resource: Any, from: Int): Target<Drawable>?

    fun universalPreload(
        context: Context,
        resource: Any,
        listener: RequestListener<Drawable>?,
        priority: Priority? = null,
        from: Int
    ): Target<Drawable>?

    fun universalLoadUrl(
        resource: Any,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        from: Int
    ): Target<Drawable>?

    fun universalLoadUrl(
        resource: Any,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        listener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>?

    fun universalLoadUrl(
        resource: Any,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        listener: RequestListener<Drawable>?,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        imageCacheStrategy: ImageLoadOptions?,
        loadAnimHidePlaceHolderLayer: Boolean,
        from: Int
    ): Target<Drawable>?

    fun universalLoadUrl(
        resource: Any,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        listener: RequestListener<Drawable>?,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        imageCacheStrategy: ImageLoadOptions?,
        loadAnimHidePlaceHolderLayer: Boolean,
        from: Int,
        dontTransformation: Boolean
    ): Target<Drawable>?

    fun universalLoadUrl(
        resource: Any,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        imageCacheStrategy: ImageLoadOptions,
        from: Int
    ): Target<Drawable>?

    fun universalLoadUrl(
        resource: Any, imageView: ImageView,
        @DrawableRes placeholderId: Int,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        from: Int
    ): Target<Drawable>?

    fun universalLoadUrl(
        resource: Any,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        imageCacheStrategy: ImageLoadOptions,
        loadAnimHidePlaceHolderLayer: Boolean,
        from: Int
    ): Target<Drawable>?

    fun universalLoadUrl(
        resource: Any, imageView: ImageView,
        @DrawableRes placeholderId: Int,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        loadAnimHidePlaceHolderLayer: Boolean,
        from: Int
    ): Target<Drawable>?

    fun loadUrl(
        url: String?,
        imageView: ImageView,
        from: Int = 0
    ): Target<Drawable>?

    fun loadUrl(
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        from: Int
    ): Target<Drawable>?

    fun loadUrl(
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        requestListener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>?

    fun loadUrl(
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        withLoadAnimation: Boolean,
        from: Int
    ): Target<Drawable>?

    fun loadUrl(
        url: String?, imageView: ImageView,
        @DrawableRes placeholderId: Int,
        centerCrop: Boolean,
        withCache: Boolean,
        from: Int
    ): Target<Drawable>?

    fun loadUrl(
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        centerCrop: Boolean,
        withCache: Boolean,
        requestListener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>?

    fun loadUrl(
        url: String?, imageView: ImageView,
        @DrawableRes placeholderId: Int,
        centerCrop: Boolean,
        withCache: Boolean,
        transformation: BitmapTransformation?,
        from: Int
    ): Target<Drawable>?

    fun loadUrl(
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        from: Int,
        loadOriginalSize: Boolean
    ): Target<Drawable>?

    fun loadGif(
        url: String?,
        imageView: ImageView,
        from: Int
    ): Target<Drawable>?

    fun loadGif(
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        from: Int
    ): Target<Drawable>?

    fun loadGif(
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        requestListener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>?

    fun loadGif(
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        withCache: Boolean,
        from: Int
    ): Target<Drawable>?

    fun loadGif(
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        withCache: Boolean,
        requestListener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>?

    fun load(
        context: Context,
        @DrawableRes imageRes: Int,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        withAnimate: Boolean,
        centerCrop: Boolean,
        withCache: Boolean,
        transformation: BitmapTransformation?,
        format: DecodeFormat?,
        listener: RequestListener<Drawable>?,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        from: Int
    ): Target<Drawable>?

    fun loadGif(
        @DrawableRes imageRes: Int,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        requestListener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>?

    fun loadWebp(
        context: Context,
        url: String?,
        imageView: ImageView,
        from: Int
    ): Target<Drawable>?

    fun loadWebp(
        context: Context,
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        from: Int
    ): Target<Drawable>?

    fun loadWebp(
        url: String?,
        imageView: ImageView,
        from: Int
    ): Target<Drawable>?

    fun loadWebp(
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        from: Int
    ): Target<Drawable>?

    fun loadWebp(
        context: Context, url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        format: DecodeFormat?,
        requestListener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>?

    fun loadWebp(
        context: Context, url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        transformation: BitmapTransformation?,
        format: DecodeFormat?,
        listener: RequestListener<Drawable>?,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        from: Int
    ): Target<Drawable>?

    fun loadWebp(
        context: Context, url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        requestListener: RequestListener<Drawable>?,
        from: Int
    ): Target<Drawable>?
}

/**
 * Implements AxisBinder for IImageService. The backticks let the class name contain the $$
 * characters, which a plain Kotlin identifier cannot use.
 */
class `IImageService$$AxisBinder` : AxisBinder<IImageService> {
    /**
     * The Class argument c is never read, and no instance is cached. Each call builds a fresh
     * service, so whether the app shares one instance depends entirely on whatever calls
     * buildAxisPoint.
     */
    override fun buildAxisPoint(c: Class<IImageService>): IImageService {
        // The declared return type requires GlideImageService to implement IImageService, or this
        // line would not compile. Returning a different IImageService implementation here changes
        // the backend for every caller that gets the service through this binder.
        return GlideImageService()
    }
}
