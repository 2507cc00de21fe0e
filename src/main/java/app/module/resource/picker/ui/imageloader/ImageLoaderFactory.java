package app.module.resource.picker.ui.imageloader;

import com.yy.bimodule.resourceselector.resource.ImageLoader;

/**
 * Makes the picker's ImageLoader from its class; null when the class can't be instantiated.
 */
public final class ImageLoaderFactory {

    public static ImageLoader create(Class<? extends ImageLoader> loaderClass) {
        if (loaderClass == null) {
            return null;
        }
        try {
            return loaderClass.getConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
