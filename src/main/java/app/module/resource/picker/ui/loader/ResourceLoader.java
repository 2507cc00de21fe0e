/*
 * Drives one picker screen's media load through a LocalResourceLoader and reports to whichever
 * ResourceSelectorView is attached at the time. load and reload both show the loading state first,
 * and onResult hands the folders over only while a live view is attached. A view attached after
 * load starts misses the loading state but still gets the result.
 */
package app.module.resource.picker.ui.loader;

import android.content.Context;

import androidx.loader.app.LoaderManager;

import com.yy.bimodule.resourceselector.resource.filter.DisplayFilter;
import com.yy.bimodule.resourceselector.resource.loader.LocalResourceFolder;

import java.util.ArrayList;
import java.util.List;

import app.media.loader.LocalResourceLoader;

/**
 * Loads the device's images and/or videos (LocalResourceLoader over the media store) for the
 * picker screen: shows the loading state, then hands the folders to the attached view.
 */
public class ResourceLoader implements LocalResourceLoader.LoadCallback {

    public LocalResourceLoader loader;
    public ResourceSelectorView view;

    public ResourceLoader(Context context, LoaderManager loaderManager, int loadType,
                          ArrayList<DisplayFilter> displayFilters) {
        loader = new LocalResourceLoader(context, loaderManager, loadType, displayFilters);
    }

    public void attachView(ResourceSelectorView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    /**
     * Passes this object as the loader's callback, so results arrive in onResult.
     */
    public void load() {
        if (view != null) {
            view.showLoading();
        }
        loader.loadResources(this);
    }

    /**
     * Shows loading again, then restarts the loader without passing a callback, unlike load.
     */
    public void reload() {
        if (view != null) {
            view.showLoading();
        }
        loader.startLoad();
    }

    public void release() {
        loader.cancelLoad();
    }

    @Override
    public void onResult(List<LocalResourceFolder> result) {
        // A result that arrives after detachView, or once the view reports itself detached, is
        // dropped, and the loading state is left as it was.
        if (view == null || view.isViewDetached()) {
            return;
        }
        view.hideLoading();
        view.onFoldersLoaded(result);
    }
}
