/*
 * Loads a selector image into a view through the registered image service, failing with
 * NullPointerException if no service is registered.
 */
package com.ai.fly.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bi.baseapi.service.image.IImageService;
import com.yy.bimodule.resourceselector.resource.ImageLoader;

import java.util.Objects;

import app.service.ServiceLocator;

public class ImageSelectorLoader implements ImageLoader {
    @Override
    public void displayImage(Context cxt, String url, ImageView into) {
        // The -1 argument is passed unchanged to loadUrl.
        Objects.requireNonNull(ServiceLocator.INSTANCE.getService(IImageService.class)).loadUrl(url, into, -1);
    }
}
