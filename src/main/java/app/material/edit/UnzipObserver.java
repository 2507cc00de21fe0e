/*
 * Observes the material unzip and hands the result to the fragment's preview loading. On success,
 * it hides the progress, marks the material unzipped and calls loadPreview with forceRefresh. On
 * error, it reports an analytics event, hides the progress, shows a failure toast and logs the
 * material file path. Its Disposable is registered on the fragment in the same two places as the
 * other material observers.
 */
package app.material.edit;

import com.ai.fly.R;
import com.ai.fly.biz.material.edit.MaterialLocalVideoEditFragment;

import app.util.analytics.AnalyticsReporter;
import app.util.ToastUtils;
import app.preview.VELog;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

public class UnzipObserver implements Observer<Object> {
    public final MaterialLocalVideoEditFragment fragment;
    /**
     * Passed unchanged as the last argument to loadPreview.
     */
    public final boolean forceRefresh;

    public UnzipObserver(MaterialLocalVideoEditFragment fragment, boolean forceRefresh) {
        this.fragment = fragment;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public void onSubscribe(Disposable d) {
        MaterialLocalVideoEditFragment.addDisposable(fragment, d);
        MaterialLocalVideoEditFragment.setMaterialDisposable(fragment, d);
    }

    @Override
    public void onNext(Object o) {
        MaterialLocalVideoEditFragment.hideMaterialProgress(fragment);
        MaterialLocalVideoEditFragment.setMaterialUnzipped(fragment, true);
        // The unzipped flag is set before loadPreview, so the preview step already sees the
        // material as unzipped.
        MaterialLocalVideoEditFragment.loadPreview(fragment, true, forceRefresh);
        VELog.logInfo("MaterialLocalVideoEdit", "unzip Success:" + MaterialLocalVideoEditFragment.getMaterialFile(fragment).getAbsolutePath());
    }

    @Override
    public void onError(Throwable e) {
        AnalyticsReporter.getInstance().onEvent("MaterialLocalVideoLoadingResourceFail", "unZipResource failed");
        MaterialLocalVideoEditFragment.hideMaterialProgress(fragment);
        ToastUtils.showToastRes(R.string.str_app_prepare_material_fail);
        VELog.logError("MaterialLocalVideoEdit", "unzip Failed:" + MaterialLocalVideoEditFragment.getMaterialFile(fragment).getAbsolutePath(), e);
    }

    @Override
    public void onComplete() {

    }
}
