/*
 * Implements the app's image service on top of Glide. The load, download and preload entry points
 * all end in a few full-parameter methods. Each of these checks the caller's activity, rewrites
 * string URLs through OssImageCompressureUtil using imageLevel, builds a fresh RequestOptions and
 * starts one Glide request. View loads end in into(imageView), downloads end in submit(), and
 * preloads end in into(SafePreloadTarget), with each preload target also recorded in
 * preloadArrayMap. That list is the only shared state: a lock-guarded FIFO of weak references,
 * capped at 30, that cancelAllPreload drains. Most overloads only fill in defaults, so a behaviour
 * change usually belongs in the full-parameter method they forward to.
 */
package app.image.glide

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import android.widget.ImageView
import androidx.annotation.DrawableRes
import app.config2.ActivityUtils
import app.image.loader.config.ImageLoadOptions
import app.imageutil.SafePreloadTarget
import com.bi.baseapi.image.ImageResource
import com.bi.baseapi.service.image.IImageService
import com.bi.basesdk.image.GlideConfiguration
import com.bi.basesdk.image.util.OssImageCompressureUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import log.util.KLog
import tv.athena.core.axis.AxisLifecycle
import java.lang.ref.WeakReference
import java.util.LinkedList

/**
 * The RequestOptions and RequestBuilder calls below discard their return values and rely on each
 * call changing the instance it is called on. The annotation silences lint's warning about those
 * ignored results.
 */
@SuppressLint("CheckResult")
class GlideImageService : IImageService, AxisLifecycle {

    /**
     * Preload targets in the order they were started, oldest first. Both preload paths append to
     * it, and cancelAllPreload empties it. Every access is synchronized on the list itself. The
     * references are weak, so the list does not keep finished targets alive. An entry whose target
     * was already collected still counts toward the cap of 30 until it reaches the front and is
     * dropped.
     */
    private val preloadArrayMap = LinkedList<WeakReference<Target<Drawable>>>()

    /**
     * Full URL load into an ImageView, used by every loadUrl and loadGif overload that takes a
     * string. The context parameter is not read; the view's own context decides the lifecycle
     * owner. Returns null without starting a request when the view has no context, its activity is
     * finishing or destroyed, or the rewritten URL is empty. Otherwise it returns the target Glide
     * binds to the view.
     */
    override fun load(
        context: Context,
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        withAnimate: Boolean,
        centerCrop: Boolean,
        useDiskCache: Boolean,
        transformation: BitmapTransformation?,
        format: DecodeFormat?,
        listener: RequestListener<Drawable>?,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        imageLevel: Int
    ): Target<Drawable>? {
        // Bails out before anything touches the view or Glide.
        if (imageView.context == null) {
            KLog.error(LOG_KEY, "ImageView context is null, rawResource=" + url)
            return null
        }
        // A null result here means no activity could be found for the view's context. In that case
        // the method only logs and carries on with the plain context.
        val targetActivity = ActivityUtils.getActivity(imageView.context)
        if (targetActivity != null) {
            // 如果targetActivity是finishing或者destroyed，不必进行图片加载操作
            if (!ActivityStateHelper.isAlive(targetActivity)) {
                KLog.error(LOG_KEY, "ImageView context is activity, isFinishing or isDestroyed, rawResource=" + url)
                return null
            }
        } else {
            KLog.error(LOG_KEY, "ImageView context is activity, null, rawResource=" + url)
        }
        // The empty check runs on the rewritten value, so whatever the helper returns for this url
        // and imageLevel decides whether a request is made at all.
        val finalUrl = OssImageCompressureUtil.getOssQualityScaleCompressUrl(url, imageLevel)
        if (TextUtils.isEmpty(finalUrl)) {
            // With no source to load, the placeholder is set directly on the view so the view
            // still shows something. Passing 0 means there is no placeholder, so the method only
            // logs.
            if (placeholderId != 0) {
                imageView.setImageResource(placeholderId)
            } else {
                MLog.error(LOG_KEY, "load processedUrl isEmpty")
            }
            return null
        }
        // Binding to the activity ties the request to that activity's lifecycle, so Glide pauses
        // and clears it with the activity. Without an activity, the request follows the plain
        // context.
        val glide = if (targetActivity != null) Glide.with(targetActivity) else Glide.with(imageView.context)
        val options = RequestOptions()
        if (placeholderId != 0) options.placeholder(placeholderId)
        // Besides turning off the transition, dontAnimate makes Glide decode animated sources as a
        // static image. That is why the loadGif overloads pass true here while loadUrl passes
        // false.
        if (!withAnimate) {
            options.dontAnimate()
        }
        if (centerCrop) {
            options.centerCrop()
        }

        // DATA caches the original fetched bytes, so later loads at other sizes or transformations
        // reuse one disk copy. With useDiskCache false, both memory and disk caches are bypassed
        // and every call refetches the source.
        if (useDiskCache) {
            options.diskCacheStrategy(DiskCacheStrategy.DATA)
        } else {
            options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
        }
        // This runs after the caller's choice on purpose, so the global switch always wins for
        // disk caching. It leaves memory caching as set above.
        if (GlideConfiguration.Settings.diskCacheDisabled) {
            options.diskCacheStrategy(DiskCacheStrategy.NONE)
        }

        if (transformation != null) {
            options.transform(transformation)
        }
        if (format != null) {
            options.format(format)
        }
        // This decodes at the source's own dimensions instead of the view's measured size. A
        // 4000x3000 photo then takes its full pixel count in memory regardless of how small the
        // view is.
        if (loadOriginalSize) {
            options.override(Target.SIZE_ORIGINAL)
        }

        // The caller's listener goes in with listener(), which replaces any listener already set
        // on the builder. The fade listener is appended afterwards with addListener. Swapping the
        // two steps would drop the fade listener.
        val requestBuilder = glide.asDrawable().apply(options).load(finalUrl)
        if (listener != null) {
            requestBuilder.listener(listener)
        }
        if (withLoadAnimation) {
            requestBuilder.addListener(FadeInRequestListener(placeholderId))
        }
        // Binding to the view makes Glide cancel any earlier request held by the same view, so
        // only the latest call fills it.
        return requestBuilder.into(imageView)
    }

    /**
     * Same pipeline as the URL load, but for a drawable resource id. There is no URL rewriting,
     * and imageLevel is accepted but not used. Only loadGif with an imageRes forwards here.
     */
    override fun load(
        context: Context,
        @DrawableRes imageRes: Int,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        withAnimate: Boolean,
        centerCrop: Boolean,
        useDiskCache: Boolean,
        transformation: BitmapTransformation?,
        format: DecodeFormat?,
        listener: RequestListener<Drawable>?,
        loadOriginalSize: Boolean,
        shouldAnimate: Boolean,
        imageLevel: Int
    ): Target<Drawable>? {
        if (imageView.context == null) {
            KLog.error(LOG_KEY, "ImageView context is null, rawResource=$imageRes")
            return null
        }
        val targetActivity = ActivityUtils.getActivity(imageView.context)
        if (targetActivity != null) {
            if (!ActivityStateHelper.isAlive(targetActivity)) {
                KLog.error(LOG_KEY, "ImageView context is activity, isFinishing or isDestroyed, rawResource=$imageRes")
                return null
            }
        } else {
            KLog.error(LOG_KEY, "ImageView context is activity, null, rawResource=$imageRes")
        }

        // Android never assigns resource id 0, so 0 is treated as "nothing to load" and follows
        // the same placeholder-or-log path as an empty URL.
        if (imageRes == 0) {
            if (placeholderId != 0) {
                imageView.setImageResource(placeholderId)
            } else {
                MLog.error(LOG_KEY, "load imageRes == 0")
            }
            return null
        }
        // Options are built in the same order as the URL load, so the global disk-cache switch
        // again overrides useDiskCache.
        val glide = if (targetActivity != null) Glide.with(targetActivity) else Glide.with(imageView.context)
        val options = RequestOptions()
        if (placeholderId != 0) options.placeholder(placeholderId)
        if (!withAnimate) {
            options.dontAnimate()
        }
        if (centerCrop) {
            options.centerCrop()
        }
        if (useDiskCache) {
            options.diskCacheStrategy(DiskCacheStrategy.DATA)
        } else {
            options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
        }
        if (GlideConfiguration.Settings.diskCacheDisabled) {
            options.diskCacheStrategy(DiskCacheStrategy.NONE)
        }
        if (transformation != null) {
            options.transform(transformation)
        }
        if (format != null) {
            options.format(format)
        }
        if (loadOriginalSize) {
            options.override(Target.SIZE_ORIGINAL)
        }
        // Glide resolves the Int model as a local drawable resource rather than a network source.
        val requestBuilder = glide.asDrawable().apply(options).load(imageRes)
        if (listener != null) {
            requestBuilder.listener(listener)
        }

        // The fade listener is added after the caller's listener, so listener() cannot clear it.
        if (shouldAnimate) {
            requestBuilder.addListener(FadeInRequestListener(placeholderId))
        }
        return requestBuilder.into(imageView)
    }

    /**
     * The loadUrl overloads share these defaults: animations suppressed (animated sources show a
     * static frame), no centerCrop, disk cache on, RGB_565 decoding, caller size off and fade-in
     * on. RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, so a 1000x1000 image needs
     * about 2 MB instead of 4 MB but loses its alpha channel.
     */
    override fun loadUrl(url: String?, imageView: ImageView, @DrawableRes placeholderId: Int, imageLevel: Int): Target<Drawable>? {
        return load(imageView.context, url, imageView, placeholderId, false, false, true, null, DecodeFormat.PREFER_RGB_565, null, false, true, imageLevel)
    }

    override fun loadUrl(url: String?, imageView: ImageView, imageLevel: Int): Target<Drawable>? {
        // Placeholder id 0 means no placeholder: an empty URL only logs, and the view is left
        // untouched.
        return load(imageView.context, url, imageView, 0, false, false, true, null, DecodeFormat.PREFER_RGB_565, null, false, true, imageLevel)
    }

    /**
     * Same defaults as the other loadUrl overloads, except the caller decides whether the fade-in
     * listener is attached.
     */
    override fun loadUrl(url: String?, imageView: ImageView, @DrawableRes placeholderId: Int, withLoadAnimation: Boolean, imageLevel: Int): Target<Drawable>? {
        return load(imageView.context, url, imageView, placeholderId, false, false, true, null, DecodeFormat.PREFER_RGB_565, null, false, withLoadAnimation, imageLevel)
    }

    /**
     * The caller's listener is set with listener(), and the fade-in listener is still appended
     * after it.
     */
    override fun loadUrl(url: String?, imageView: ImageView, @DrawableRes placeholderId: Int, listener: RequestListener<Drawable>?, imageLevel: Int): Target<Drawable>? {
        return load(imageView.context, url, imageView, placeholderId, false, false, true, null, DecodeFormat.PREFER_RGB_565, listener, false, true, imageLevel)
    }

    /**
     * loadOriginalSize true skips view-size scaling, so memory use follows the source's pixel
     * count.
     */
    override fun loadUrl(url: String?, imageView: ImageView, @DrawableRes placeholderId: Int, imageLevel: Int, loadOriginalSize: Boolean): Target<Drawable>? {
        return load(imageView.context, url, imageView, placeholderId, false, false, true, null, DecodeFormat.PREFER_RGB_565, null, loadOriginalSize, true, imageLevel)
    }

    /**
     * Only here and in the next two overloads can a caller choose centerCrop and turn off both
     * caches. Animation suppression and RGB_565 stay fixed.
     */
    override fun loadUrl(url: String?, imageView: ImageView, @DrawableRes placeholderId: Int, centerCrop: Boolean, useDiskCache: Boolean, imageLevel: Int): Target<Drawable>? {
        return load(imageView.context, url, imageView, placeholderId, false, centerCrop, useDiskCache, null, DecodeFormat.PREFER_RGB_565, null, false, true, imageLevel)
    }

    override fun loadUrl(
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        centerCrop: Boolean,
        useDiskCache: Boolean,
        listener: RequestListener<Drawable>?,
        imageLevel: Int
    ): Target<Drawable>? {
        return load(imageView.context, url, imageView, placeholderId
                , false, centerCrop, useDiskCache, null, DecodeFormat.PREFER_RGB_565
                , listener, false, true, imageLevel)
    }

    /**
     * A caller transformation is applied before the fixed RGB_565 format. Passing null leaves
     * Glide's own choice of transformation for the view.
     */
    override fun loadUrl(
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        centerCrop: Boolean,
        useDiskCache: Boolean,
        transformation: BitmapTransformation?,
        imageLevel: Int
    ): Target<Drawable>? {
        return load(imageView.context, url, imageView, placeholderId
                , false, centerCrop, useDiskCache, transformation, DecodeFormat.PREFER_RGB_565
                , null, false, true, imageLevel)
    }

    /**
     * Uses the view's own context, then forwards through the context-taking overloads to the full
     * loadWebp.
     */
    override fun loadWebp(url: String?, imageView: ImageView, imageLevel: Int): Target<Drawable>? {
        return loadWebp(imageView.context, url, imageView, imageLevel)
    }

    override fun loadWebp(url: String?, imageView: ImageView, placeholderId: Int, imageLevel: Int): Target<Drawable>? {
        return loadWebp(imageView.context, url, imageView, placeholderId, imageLevel)
    }

    /**
     * The context-taking loadWebp overloads all fill in no transformation, the original-size
     * option off and the fade listener on. All but the format-taking one also pass RGB_565.
     */
    override fun loadWebp(
        context: Context,
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        imageLevel: Int
    ): Target<Drawable>? {
        return loadWebp(context, url, imageView, placeholderId, null, DecodeFormat.PREFER_RGB_565, null, false, true, imageLevel)
    }

    override fun loadWebp(context: Context, url: String?, imageView: ImageView, imageLevel: Int): Target<Drawable>? {
        return loadWebp(context, url, imageView, 0, null, DecodeFormat.PREFER_RGB_565, null, false, true, imageLevel)
    }

    override fun loadWebp(
        context: Context,
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        listener: RequestListener<Drawable>?,
        imageLevel: Int
    ): Target<Drawable>? {
        return loadWebp(context, url, imageView, placeholderId, null, DecodeFormat.PREFER_RGB_565, listener, false, true, imageLevel)
    }

    /**
     * A null format leaves Glide's default decode format in place, because the full method only
     * applies a non-null format.
     */
    override fun loadWebp(
        context: Context,
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        format: DecodeFormat?,
        listener: RequestListener<Drawable>?,
        imageLevel: Int
    ): Target<Drawable>? {
        return loadWebp(context, url, imageView, placeholderId, null, format, listener, false, true, imageLevel)
    }

    /**
     * Differs from the full URL load in three ways. It never calls dontAnimate, so animated
     * sources keep playing. It never crops. It always asks for DATA disk caching unless the global
     * switch is off. Its fade-in step uses ImageViewFadeRequestListener instead of
     * FadeInRequestListener. The null-return cases match load.
     */
    override fun loadWebp(
        context: Context,
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        transformation: BitmapTransformation?,
        format: DecodeFormat?,
        listener: RequestListener<Drawable>?,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        imageLevel: Int
    ): Target<Drawable>? {
        if (imageView.context == null) {
            KLog.error(LOG_KEY, "ImageView context is null, rawResource=" + url)
            return null
        }
        val targetActivity = ActivityUtils.getActivity(imageView.context)
        if (targetActivity != null) {
            if (!ActivityStateHelper.isAlive(targetActivity)) {
                KLog.error(LOG_KEY, "ImageView context is activity, and it's finishing or destroyed, rawResource=" + url)
                return null
            }
        } else {
            KLog.error(LOG_KEY, "ImageView context is activity, null, rawResource=" + url)
        }
        // As in load, the empty check on the rewritten URL is the only gate between a bad source
        // and a Glide request.
        val processedUrl = OssImageCompressureUtil.getOssQualityScaleCompressUrl(url, imageLevel)
        if (TextUtils.isEmpty(processedUrl)) {
            if (placeholderId != 0) {
                imageView.setImageResource(placeholderId)
            } else {
                MLog.error(LOG_KEY, "loadWebp processedUrl isEmpty")
            }
            return null
        }
        val glide = if (targetActivity != null) Glide.with(targetActivity) else Glide.with(imageView.context)
        val options = RequestOptions()
        // Set unconditionally first, so the global switch on the next line is the only way to turn
        // disk caching off for this path.
        options.diskCacheStrategy(DiskCacheStrategy.DATA)
        if (GlideConfiguration.Settings.diskCacheDisabled) {
            options.diskCacheStrategy(DiskCacheStrategy.NONE)
        }
        if (placeholderId != 0) {
            options.placeholder(placeholderId)
        }
        if (transformation != null) {
            options.transform(transformation)
        }
        if (format != null) {
            options.format(format)
        }
        if (loadOriginalSize) {
            options.override(Target.SIZE_ORIGINAL)
        }
        // The same ordering rule as load applies: listener() first, then the appended fade
        // listener.
        val requestBuilder = glide.asDrawable().apply(options).load(processedUrl)
        if (listener != null) {
            requestBuilder.listener(listener)
        }
        if (withLoadAnimation) {
            requestBuilder.addListener(ImageViewFadeRequestListener(placeholderId))
        }
        return requestBuilder.into(imageView)
    }

    /**
     * The loadGif overloads forward with withAnimate true so animation is not suppressed. They
     * pass a null format so Glide keeps its default decode format, and leave centerCrop off.
     */
    override fun loadGif(url: String?, imageView: ImageView, imageLevel: Int): Target<Drawable>? {
        return load(imageView.context, url, imageView, 0, true, false, true, null, null, null, false, true, imageLevel)
    }

    /**
     * useDiskCache false bypasses both memory and disk caches, as in load, unless the global
     * switch already disabled disk caching.
     */
    override fun loadGif(url: String?, imageView: ImageView, @DrawableRes placeholderId: Int, useDiskCache: Boolean, imageLevel: Int): Target<Drawable>? {
        return load(imageView.context, url, imageView, placeholderId, true, false, useDiskCache, null, null, null, false, true, imageLevel)
    }

    override fun loadGif(url: String?, imageView: ImageView, @DrawableRes placeholderId: Int, imageLevel: Int): Target<Drawable>? {
        return load(imageView.context, url, imageView, placeholderId, true, false, true, null, null, null, false, true, imageLevel)
    }

    override fun loadGif(url: String?, imageView: ImageView, @DrawableRes placeholderId: Int, listener: RequestListener<Drawable>?, imageLevel: Int): Target<Drawable>? {
        return load(imageView.context, url, imageView, placeholderId, true, false, true, null, null, listener, false, true, imageLevel)
    }

    override fun loadGif(
        url: String?,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        useDiskCache: Boolean,
        listener: RequestListener<Drawable>?,
        imageLevel: Int
    ): Target<Drawable>? {
        return load(imageView.context, url, imageView, placeholderId, true, false, useDiskCache, null, null, listener, false, true, imageLevel)
    }

    /**
     * The only overload that reaches the resource-id load; it always uses the disk-cache and
     * fade-in defaults.
     */
    override fun loadGif(
        @DrawableRes imageRes: Int,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        listener: RequestListener<Drawable>?,
        imageLevel: Int
    ): Target<Drawable>? {
        return load(imageView.context, imageRes, imageView, placeholderId, true, false, true, null, null, listener, false, true, imageLevel)
    }

    /**
     * Unsized download. -1 for width and height fails the "both greater than 0" test in the full
     * method, so no size is set and submit() fetches at the source's size. The remaining flags are
     * all off, with RGB_565 decoding.
     */
    override fun download(
        context: Context,
        url: String,
        listener: RequestListener<Drawable>?,
        imageLevel: Int
    ): Target<Drawable>? {
        return download(
            context,
            url,
            -1,
            -1,
            false,
            false,
            false,
            false,
            null,
            DecodeFormat.PREFER_RGB_565,
            listener,
            imageLevel
        )
    }

    /**
     * Bitmap twin of the unsized download, with the same defaults. The listener and result are
     * typed for Bitmap.
     */
    override fun downloadBitmap(context: Context, url: String, listener: RequestListener<Bitmap>?, imageLevel: Int): Target<Bitmap>? {
        return downloadBitmap(
            context,
            url,
            -1,
            -1,
            false,
            false,
            false,
            false,
            null,
            DecodeFormat.PREFER_RGB_565,
            listener,
            imageLevel
        )
    }

    /**
     * Sized download, with centerCrop turned on. For width=200 and height=100 the full method
     * calls override(200, 100), and centerCrop fills that box by cropping the overflow.
     */
    override fun download(
        context: Context,
        url: String,
        width: Int,
        height: Int,
        listener: RequestListener<Drawable>?,
        imageLevel: Int
    ): Target<Drawable>? {
        return download(
            context,
            url,
            width,
            height,
            false,
            true,
            false,
            false,
            null,
            DecodeFormat.PREFER_RGB_565,
            listener,
            imageLevel
        )
    }

    /**
     * Bitmap twin of the sized download, with the same centerCrop default.
     */
    override fun downloadBitmap(
        context: Context,
        url: String,
        width: Int,
        height: Int,
        listener: RequestListener<Bitmap>?,
        imageLevel: Int
    ): Target<Bitmap>? {
        return downloadBitmap(
            context,
            url,
            width,
            height,
            false,
            true,
            false,
            false,
            null,
            DecodeFormat.PREFER_RGB_565,
            listener,
            imageLevel
        )
    }

    /**
     * Background fetch with no view. The result is the FutureTarget from submit(), and the caller
     * is responsible for waiting on or clearing it. Returns null if the context's activity is
     * finishing or destroyed, or the rewritten URL is empty. Unlike load, an empty URL gets no
     * placeholder or log, and only skipDiskCache decides the disk strategy; the global switch is
     * not consulted.
     */
    override fun download(
        context: Context,
        url: String,
        width: Int,
        height: Int,
        withAnimate: Boolean,
        centerCrop: Boolean,
        skipMemoryCache: Boolean,
        skipDiskCache: Boolean,
        transformation: BitmapTransformation?,
        format: DecodeFormat?,
        listener: RequestListener<Drawable>?,
        imageLevel: Int
    ): Target<Drawable>? {
        val targetActivity = ActivityUtils.getActivity(context)
        if (targetActivity != null) {
            if (!ActivityStateHelper.isAlive(targetActivity)) {
                KLog.error(LOG_KEY, "ImageView context is activity, and it's finishing or destroyed, rawResource=$url")
                return null
            }
        } else {
            KLog.error(LOG_KEY, "ImageView context is activity, null, rawResource=$url")
        }
        val processedUrl = OssImageCompressureUtil.getOssQualityScaleCompressUrl(url, imageLevel)
        if (TextUtils.isEmpty(processedUrl)) {
            return null
        }
        val glide = if (targetActivity != null) Glide.with(targetActivity) else Glide.with(context)
        val options = RequestOptions()
        // Both sides must be positive. width=300 with height=-1 sets no size at all, and the fetch
        // keeps submit()'s default of the source's full size.
        if (width > 0 && height > 0) {
            options.override(width, height)
        }
        if (!withAnimate) {
            options.dontAnimate()
        }
        if (centerCrop) {
            options.centerCrop()
        }
        // Memory and disk skipping are independent flags here. Skipping memory alone still writes
        // the DATA disk copy.
        if (skipMemoryCache) {
            options.skipMemoryCache(true)
        }
        if (skipDiskCache) {
            options.diskCacheStrategy(DiskCacheStrategy.NONE)
        } else {
            options.diskCacheStrategy(DiskCacheStrategy.DATA)
        }
        if (transformation != null) {
            options.transform(transformation)
        }

        if (format != null) {
            options.format(format)
        }
        val requestBuilder = glide.asDrawable().apply(options).load(processedUrl)
        if (listener != null) {
            requestBuilder.listener(listener)
        }
        // submit() starts the load immediately on Glide's executors and returns without blocking
        // this thread.
        return requestBuilder.submit()
    }

    /**
     * Same steps as download, but asBitmap makes Glide decode to a Bitmap. An animated source
     * therefore yields a single still frame, and the listener sees Bitmap resources.
     */
    override fun downloadBitmap(
        context: Context,
        url: String,
        width: Int,
        height: Int,
        withAnimate: Boolean,
        centerCrop: Boolean,
        skipMemoryCache: Boolean,
        skipDiskCache: Boolean,
        transformation: BitmapTransformation?,
        format: DecodeFormat?,
        listener: RequestListener<Bitmap>?,
        imageLevel: Int
    ): Target<Bitmap>? {
        val targetActivity = ActivityUtils.getActivity(context)
        if (targetActivity != null) {
            if (!ActivityStateHelper.isAlive(targetActivity)) {
                KLog.error(LOG_KEY, "ImageView context is activity, and it's finishing or destroyed, rawResource=$url")
                return null
            }
        } else {
            KLog.error(LOG_KEY, "ImageView context is activity, null, rawResource=$url")
        }
        val processedUrl = OssImageCompressureUtil.getOssQualityScaleCompressUrl(url, imageLevel)
        if (TextUtils.isEmpty(processedUrl)) {
            return null
        }
        val glide = if (targetActivity != null) Glide.with(targetActivity) else Glide.with(context)
        val options = RequestOptions()
        if (width > 0 && height > 0) {
            options.override(width, height)
        }
        if (!withAnimate) {
            options.dontAnimate()
        }
        if (centerCrop) {
            options.centerCrop()
        }
        if (skipMemoryCache) {
            options.skipMemoryCache(true)
        }
        if (skipDiskCache) {
            options.diskCacheStrategy(DiskCacheStrategy.NONE)
        } else {
            options.diskCacheStrategy(DiskCacheStrategy.DATA)
        }
        if (transformation != null) {
            options.transform(transformation)
        }
        if (format != null) {
            options.format(format)
        }

        // Asking for a Bitmap here is what separates this method from download; every option
        // before it is identical.
        val requestBuilder = glide.asBitmap().apply(options).load(processedUrl)
        if (listener != null) {
            requestBuilder.listener(listener)
        }
        return requestBuilder.submit()
    }

    /**
     * Unsized preload: no size, no crop, memory cache used, RGB_565. The caller decides only
     * whether disk caching is skipped.
     */
    override fun preload(
        context: Context,
        url: String,
        skipDiskCache: Boolean,
        listener: RequestListener<Drawable>?,
        imageLevel: Int
    ): Target<Drawable>? {
        return preload(
            context,
            url,
            -1,
            -1,
            false,
            false,
            false,
            skipDiskCache,
            null,
            DecodeFormat.PREFER_RGB_565,
            listener,
            imageLevel
        )
    }

    /**
     * Sized preload, with centerCrop on, mirroring the sized download defaults.
     */
    override fun preload(
        context: Context,
        url: String,
        width: Int,
        height: Int,
        skipDiskCache: Boolean,
        listener: RequestListener<Drawable>?,
        imageLevel: Int
    ): Target<Drawable>? {
        return preload(
            context,
            url,
            width,
            height,
            false,
            true,
            false,
            skipDiskCache,
            null,
            DecodeFormat.PREFER_RGB_565,
            listener,
            imageLevel
        )
    }

    /**
     * Warms Glide's caches at low priority without a view. Returns null for a dead activity or an
     * empty rewritten URL. Otherwise it returns the target after recording it in preloadArrayMap
     * so cancelAllPreload can clear it later.
     */
    override fun preload(
        context: Context,
        url: String,
        width: Int,
        height: Int,
        withAnimate: Boolean,
        centerCrop: Boolean,
        skipMemoryCache: Boolean,
        skipDiskCache: Boolean,
        transformation: BitmapTransformation?,
        format: DecodeFormat?,
        listener: RequestListener<Drawable>?,
        imageLevel: Int
    ): Target<Drawable>? {
        val targetActivity = ActivityUtils.getActivity(context)
        if (targetActivity != null) {
            if (!ActivityStateHelper.isAlive(targetActivity)) {
                KLog.error(LOG_KEY, "ImageView context is activity, and it's finishing or destroyed, rawResource=$url")
                return null
            }
        } else {
            KLog.error(LOG_KEY, "ImageView context is activity, null, rawResource=$url")
        }
        val processedUrl = OssImageCompressureUtil.getOssQualityScaleCompressUrl(url, imageLevel)
        if (TextUtils.isEmpty(processedUrl)) {
            return null
        }
        val glide = if (targetActivity != null) Glide.with(targetActivity) else Glide.with(context)
        val options = RequestOptions()
        // LOW keeps preloads behind normal-priority requests in Glide's queue, so visible loads
        // are not delayed by them.
        options.priority(Priority.LOW)
        if (width > 0 && height > 0) {
            options.override(width, height)
        }
        if (!withAnimate) {
            options.dontAnimate()
        }
        if (centerCrop) {
            options.centerCrop()
        }
        if (skipMemoryCache) {
            options.skipMemoryCache(true)
        }
        if (skipDiskCache) {
            options.diskCacheStrategy(DiskCacheStrategy.NONE)
        } else {
            options.diskCacheStrategy(DiskCacheStrategy.DATA)
        }
        if (transformation != null) {
            options.transform(transformation)
        }
        if (format != null) {
            options.format(format)
        }
        val requestBuilder = glide.asDrawable().apply(options).load(processedUrl)
        if (listener != null) {
            requestBuilder.listener(listener)
        }

        // Int.MIN_VALUE is the same value as Target.SIZE_ORIGINAL, which other methods in this
        // class use for source-size loads.
        val target: Target<Drawable> = requestBuilder.into(SafePreloadTarget.obtain(glide, Int.MIN_VALUE, Int.MIN_VALUE))
        // 最多保留30个预加载请求，超出时清除最早的一个
        synchronized(preloadArrayMap) {
            // With 30 entries already present, the oldest is removed and its request cleared if
            // its target is still alive. The new one is then appended, so the list goes 30 to 29
            // to 30 and never exceeds 30. A collected target is simply dropped.
            if (preloadArrayMap.size >= 30) {
                val weak = preloadArrayMap.removeFirst()
                val oldTaget = weak.get()
                if (oldTaget != null) {
                    glide.clear(oldTaget)
                }
            }
            preloadArrayMap.addLast(WeakReference(target))
        }

        return target
    }

    /**
     * Clears every still-referenced preload target through a RequestManager for the given context
     * and removes all entries, including those whose target was already collected. Does nothing
     * when the list is empty.
     */
    override fun cancelAllPreload(context: Context) {
        synchronized(preloadArrayMap) {
            if (preloadArrayMap.isNotEmpty()) {
                KLog.info(LOG_KEY, "cancelAllPreload")
                var glide = Glide.with(context)
                val iterator = preloadArrayMap.iterator()
                while (iterator.hasNext()) {
                    val taget = iterator.next()
                    if (taget.get() != null) {
                        taget.get()?.let {
                            glide.clear(it)
                        }
                    }
                    // Removing through the iterator is the only removal allowed during this loop;
                    // a direct list removal here would break the iteration.
                    iterator.remove()
                }
            }
        }
    }

    /**
     * Defaults to no listener and NORMAL priority, which puts this fetch ahead of the LOW-priority
     * preloads.
     */
    override fun universalDownload(context: Context, resource: Any, imageLevel: Int): Target<Drawable>? {
        return universalDownload(
            context,
            resource,
            null,
            Priority.NORMAL,
            imageLevel
        )
    }

    /**
     * Fetch for an arbitrary model with no view. Strings are rewritten as URLs, and ImageResource
     * values are turned into a loadable model by parseImageResource using imageLevel. Any other
     * type goes to Glide unchanged. Only an empty string result stops the call, and it always uses
     * DATA caching with RGB_565 and ends in submit().
     */
    override fun universalDownload(
        context: Context,
        resource: Any,
        listener: RequestListener<Drawable>?,
        priority: Priority?,
        imageLevel: Int
    ): Target<Drawable>? {
        val targetActivity = ActivityUtils.getActivity(context)
        if (targetActivity != null) {
            if (!ActivityStateHelper.isAlive(targetActivity)) {
                KLog.error(LOG_KEY, "ImageView context is activity, and it's finishing or destroyed, rawResource=$resource")
                return null
            }
        } else {
            KLog.error(LOG_KEY, "ImageView context is activity, null, rawResource=$resource")
        }
        var res: Any? = resource
        when (res) {
            is String -> {
                res = OssImageCompressureUtil.getOssQualityScaleCompressUrl(res, imageLevel)
            }
            is ImageResource -> {
                res = OssImageCompressureUtil.parseImageResource(imageLevel, res)
            }
        }
        // The emptiness test applies only when the rewritten model is a String. Non-string models,
        // such as whatever parseImageResource returns, go on to Glide without this check.
        if (res is String && TextUtils.isEmpty(res)) {
            return null
        }
        val glide = if (targetActivity != null) Glide.with(targetActivity) else Glide.with(context)
        val options = RequestOptions()
        // A null priority leaves Glide's own default priority in place.
        if (priority != null) {
            options.priority(priority)
        }
        options.diskCacheStrategy(DiskCacheStrategy.DATA)
                .format(DecodeFormat.PREFER_RGB_565)

        val requestBuilder = glide!!.asDrawable().apply(options).load(res)
        if (listener != null) {
            requestBuilder.listener(listener)
        }
        return requestBuilder.submit()
    }

    override fun universalPreload(context: Context, resource: Any, imageLevel: Int): Target<Drawable>? {
        return universalPreload(context, resource, null, Priority.LOW, imageLevel)
    }

    /**
     * Preloads an arbitrary model through the same model rewriting as universalDownload, then
     * records the target in preloadArrayMap under the same cap of 30 as preload.
     */
    override fun universalPreload(context: Context, resource: Any, listener: RequestListener<Drawable>?, priority: Priority?, imageLevel: Int): Target<Drawable>? {
        // Preloading is skipped entirely while the global disk-cache switch is on. The other paths
        // instead downgrade their disk strategy to NONE and still load.
        if (GlideConfiguration.Settings.diskCacheDisabled) {
            return null
        }
        val targetActivity = ActivityUtils.getActivity(context)
        if (targetActivity != null) {
            if (!ActivityStateHelper.isAlive(targetActivity)) {
                KLog.error(LOG_KEY, "ImageView context is activity, and it's finishing or destroyed, rawResource=$resource")
                return null
            }
        } else {
            KLog.error(LOG_KEY, "ImageView context is activity, null, rawResource=$resource")
        }
        // A call from another thread is only logged with a stack trace for diagnosis; the preload
        // still proceeds.
        if (!YYTaskExecutor.isMainThread()) {
            KLog.warn(LOG_KEY, "Something wrong in Asynchronous thread %s", Log.getStackTraceString(RuntimeException()))
        }
        var res: Any? = resource
        when (res) {
            is String -> {
                res = OssImageCompressureUtil.getOssQualityScaleCompressUrl(res, imageLevel)
            }
            is ImageResource -> {
                res = OssImageCompressureUtil.parseImageResource(imageLevel, res)
            }
        }
        if (res is String && TextUtils.isEmpty(res)) {
            return null
        }
        val glide = if (targetActivity != null) Glide.with(targetActivity) else Glide.with(context)
        val options = RequestOptions()
        // Unlike universalDownload, a null priority falls back to LOW here, so preloads stay
        // behind visible loads either way.
        if (priority != null) {
            options.priority(priority)
        } else {
            options.priority(Priority.LOW)
        }
        options.diskCacheStrategy(DiskCacheStrategy.DATA)
                .format(DecodeFormat.PREFER_RGB_565)
        val requestBuilder = glide!!.asDrawable().apply(options).load(res)
        if (listener != null) {
            requestBuilder.listener(listener)
        }
        val target: Target<Drawable> = requestBuilder.into(SafePreloadTarget.obtain(glide, Int.MIN_VALUE, Int.MIN_VALUE))
        synchronized(preloadArrayMap) {
            if (preloadArrayMap.size >= 30) {
                // Same eviction as preload: index 0 is the oldest entry because new targets are
                // always added at the end.
                val weak = preloadArrayMap.removeAt(0)
                val oldTaget = weak.get()
                if (oldTaget != null) {
                    glide.clear(oldTaget)
                }
            }
            preloadArrayMap.addLast(WeakReference(target))
        }
        return target
    }

    /**
     * Shorthand for a view load with no listener, the view's size, the fade listener, default
     * caching and no reverse flag.
     */
    override fun universalLoadUrl(resource: Any, imageView: ImageView, placeholderId: Int, imageLevel: Int): Target<Drawable>? {
        return universalLoadUrl(resource, imageView, placeholderId, null, false, true
                , null, false, imageLevel)
    }

    override fun universalLoadUrl(
        resource: Any,
        imageView: ImageView,
        placeholderId: Int,
        listener: RequestListener<Drawable>?,
        imageLevel: Int
    ): Target<Drawable>? {
        return universalLoadUrl(resource, imageView, placeholderId, listener, false, true
                , null, false, imageLevel)
    }

    override fun universalLoadUrl(
        resource: Any,
        imageView: ImageView,
        placeholderId: Int,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        imageLevel: Int
    ): Target<Drawable>? {
        return universalLoadUrl(resource, imageView, placeholderId, null, loadOriginalSize, withLoadAnimation
                , null, false, imageLevel)
    }

    /**
     * The caller's ImageLoadOptions replaces the default DATA strategy, but the global disk-cache
     * switch still overrides it in the full method.
     */
    override fun universalLoadUrl(resource: Any, imageView: ImageView, placeholderId: Int,
                                  imageCacheStrategy: ImageLoadOptions, imageLevel: Int): Target<Drawable>? {
        return universalLoadUrl(resource, imageView, placeholderId, null, false, true
                , imageCacheStrategy, false, imageLevel)
    }

    /**
     * Forwards with dontTransform false, so the ten-parameter method is the single place all
     * universalLoadUrl overloads end up.
     */
    override fun universalLoadUrl(
        resource: Any,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        listener: RequestListener<Drawable>?,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        imageCacheStrategy: ImageLoadOptions?,
        reverse: Boolean,
        imageLevel: Int
    ): Target<Drawable>? {
        return universalLoadUrl(resource, imageView, placeholderId, listener, loadOriginalSize, withLoadAnimation
                , imageCacheStrategy, reverse, imageLevel, false)
    }

    /**
     * The reverse flag only matters when withLoadAnimation is true, since it is only read by
     * ReversibleFadeRequestListener.
     */
    override fun universalLoadUrl(
        resource: Any,
        imageView: ImageView,
        placeholderId: Int,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        reverse: Boolean,
        imageLevel: Int
    ): Target<Drawable>? {
        return universalLoadUrl(resource, imageView, placeholderId, null, loadOriginalSize, withLoadAnimation,
                null, reverse, imageLevel)
    }

    override fun universalLoadUrl(
        resource: Any,
        imageView: ImageView,
        placeholderId: Int,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        imageCacheStrategy: ImageLoadOptions,
        reverse: Boolean,
        imageLevel: Int
    ): Target<Drawable>? {
        return universalLoadUrl(resource, imageView, placeholderId, null, loadOriginalSize, withLoadAnimation, imageCacheStrategy, reverse, imageLevel)
    }

    /**
     * View load for an arbitrary model, with the same activity checks and model rewriting as the
     * other universal methods. An empty string model sets the placeholder, if any, and returns
     * null; other models are handed to Glide as they are. Exactly one service-supplied listener is
     * always appended: a fade listener when withLoadAnimation is true, otherwise a logging
     * listener. Both receive this service and the view.
     */
    override fun universalLoadUrl(
        resource: Any,
        imageView: ImageView,
        @DrawableRes placeholderId: Int,
        listener: RequestListener<Drawable>?,
        loadOriginalSize: Boolean,
        withLoadAnimation: Boolean,
        imageCacheStrategy: ImageLoadOptions?,
        reverse: Boolean,
        imageLevel: Int,
        dontTransform:Boolean
    ): Target<Drawable>? {
        if (imageView.context == null) {
            KLog.error(LOG_KEY, "ImageView context is null, rawResource=$resource")
            return null
        }
        val targetActivity = ActivityUtils.getActivity(imageView.context)
        if (targetActivity != null) {
            if (!ActivityStateHelper.isAlive(targetActivity)) {
                KLog.error(LOG_KEY, "ImageView context is activity, and it's finishing or destroyed, rawResource=$resource")
                return null
            }
        } else {
            KLog.error(LOG_KEY, "ImageView context is activity, null, rawResource=$resource")
        }
        var res: Any? = resource
        when (res) {
            is String -> {
                res = OssImageCompressureUtil.getOssQualityScaleCompressUrl(res, imageLevel)
            }
            is ImageResource -> {
                res = OssImageCompressureUtil.parseImageResource(imageLevel, res)
            }
        }
        // Unlike load, an empty model with placeholder 0 is not logged; the method just returns
        // null.
        if (res is String && TextUtils.isEmpty(res)) {
            if (placeholderId != 0) {
                imageView.setImageResource(placeholderId)
            }
            return null
        }
        val glide = if (targetActivity != null) Glide.with(targetActivity) else Glide.with(imageView.context)
        val options = RequestOptions()
        if (placeholderId != 0) {
            options.placeholder(placeholderId)
        }
        // With options supplied, both the disk strategy and memory-cache skipping come from that
        // object. Without options, DATA is used and memory caching is left at Glide's default.
        if (imageCacheStrategy != null) {
            options.diskCacheStrategy(imageCacheStrategy.diskCacheStrategy)
            options.skipMemoryCache(imageCacheStrategy.enabled)
        } else {
            options.diskCacheStrategy(DiskCacheStrategy.DATA)
        }
        // Applied after the caller's strategy, so the global switch wins over ImageLoadOptions
        // too.
        if (GlideConfiguration.Settings.diskCacheDisabled) {
            options.diskCacheStrategy(DiskCacheStrategy.NONE)
        }
        options.format(DecodeFormat.PREFER_RGB_565)

        if (loadOriginalSize) {
            options.override(Target.SIZE_ORIGINAL)
        }
        // dontTransform strips every transformation from these options, so the image is decoded
        // without any crop or scaling transform.
        if(dontTransform){
            options.dontTransform()
        }
        val requestBuilder = glide.asDrawable().apply(options).load(res)
        if (listener != null) {
            requestBuilder.listener(listener)
        }
        // Both listeners go in with addListener after the caller's listener(), so the caller's
        // listener is never replaced.
        if (withLoadAnimation) {
            requestBuilder.addListener(ReversibleFadeRequestListener(this, imageView, placeholderId, reverse))
        } else {
            requestBuilder.addListener(ImageViewLogRequestListener(this, imageView))
        }
        // The view's tag is read before into() runs, so the log shows what the view held from the
        // previous request.
        logD("Load Image $res -> $imageView  PreRequest: ${imageView.tag}")
        return requestBuilder.into(imageView)
    }

    /**
     * Wraps a RequestManager for the given context, so callers can drive Glide requests directly
     * under that context's lifecycle.
     */
    override fun with(context: Context): RequestManagerHolder {
        val manager = Glide.with(context)
        return RequestManagerHolder(manager)
    }

    override fun init() {

    }

    /**
     * Debug-level logging under the service's tag.
     */
    fun logD(msg: String) {
        KLog.debug(LOG_KEY, msg)
    }

    companion object {
        /**
         * Tag shared by every log line this service writes.
         */
        private const val LOG_KEY = "ImageService-Glide"
    }
}
