/*
 * Receives the loaded font list and decides the fragment's next step once fonts are in place. With
 * a list, it stores the list, refreshes resource state, and then prepares the preview, unzips,
 * downloads, or waits, depending on whether the material is ready and on its support type. Errors
 * end the font loading UI, show a toast and log.
 */
package app.material.edit;

import com.ai.fly.R;
import com.ai.fly.biz.material.edit.MaterialLocalVideoEditFragment;

import app.material.edit.font.FontBean;
import app.preview.VELog;
import app.util.ToastUtils;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class FontListObserver implements Observer<ArrayList<FontBean>> {
    public final MaterialLocalVideoEditFragment fragment;

    public FontListObserver(MaterialLocalVideoEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubscribe(Disposable d) {
        MaterialLocalVideoEditFragment.setFontDisposable(fragment, d);
        MaterialLocalVideoEditFragment.addDisposable(fragment, d);
    }

    @Override
    public void onNext(ArrayList<FontBean> fontBeans) {
        // Loading UI is closed and fontLoaded set to true before the null check, so a null list
        // still counts as loaded, but no next step is taken.
        MaterialLocalVideoEditFragment.onFontLoadEnd(fragment);
        fragment.dismissLoading();
        MaterialLocalVideoEditFragment.setFontLoaded(fragment, true);
        if (fontBeans != null) {
            MaterialLocalVideoEditFragment.setFontList(fragment, fontBeans);
            MaterialLocalVideoEditFragment.updateResourceState(fragment);
            if (MaterialLocalVideoEditFragment.isMaterialReady(fragment)) {
                // Support types 0, 2, 3 and 4 go straight to preparePreview(false). Type -1 unzips
                // if the material is already downloaded and downloads it otherwise. Any other
                // value does nothing here.
                int stateArray = MaterialLocalVideoEditFragment.getSupportType(fragment);
                if (stateArray == 0 || stateArray == 2 || stateArray == 4 || stateArray == 3) {
                    MaterialLocalVideoEditFragment.preparePreview(fragment, false);
                } else if (stateArray == -1) {
                    if (MaterialLocalVideoEditFragment.isMaterialDownloaded(fragment)) {
                        MaterialLocalVideoEditFragment.unzipMaterial(fragment);
                    } else {
                        // download with 3 attempts, starting at progress 0
                        MaterialLocalVideoEditFragment.downloadMaterial(fragment, 3, 0);
                    }
                }
            } else {
                // While the material is not ready, the decision is left to waitForMaterial.
                MaterialLocalVideoEditFragment.waitForMaterial(fragment);
            }
        }
        VELog.logInfo("MaterialLocalVideoEdit", "init Font Bean Success");
    }

    @Override
    public void onError(Throwable e) {
        // Failure does not set fontLoaded, so the fonts still count as not loaded afterwards.
        MaterialLocalVideoEditFragment.onFontLoadEnd(fragment);
        fragment.dismissLoading();
        ToastUtils.showToastRes(R.string.str_app_prepare_font_fail);
        VELog.logError("MaterialLocalVideoEdit", "init Font Bean Failed", e);
    }

    @Override
    public void onComplete() {
        VELog.logInfo("MaterialLocalVideoEdit", "getFont complete");
    }
}
