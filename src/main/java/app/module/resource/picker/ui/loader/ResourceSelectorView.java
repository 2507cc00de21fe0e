/*
 * The calls ResourceLoader makes on the picker screen: loading state around a load, then the
 * folders.
 */
package app.module.resource.picker.ui.loader;

import com.yy.bimodule.resourceselector.resource.loader.LocalResourceFolder;

import java.util.List;

/**
 * The picker screen as ResourceLoader drives it.
 */
public interface ResourceSelectorView {

    void onFoldersLoaded(List<LocalResourceFolder> folders);

    void showLoading();

    void hideLoading();

    /**
     * When this returns true, ResourceLoader drops the result.
     */
    boolean isViewDetached();
}
