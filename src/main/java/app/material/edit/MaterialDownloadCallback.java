/*
 * Callback for the material package download. It keeps the start time and a progress value that
 * only grows, and shows that progress in the material progress dialog. On data, it closes the
 * dialog, releases the download, marks the material unzipped, loads the preview and reports
 * success to the load stat. On failure, an UnZipException is reported as error 1. Any other error
 * retries through downloadMaterial with one attempt fewer while the network state is 1, and is
 * otherwise reported as error 2. Each path hides the dialog and releases the download before it
 * shows a toast or retries.
 */
package app.material.edit;

import android.os.SystemClock;

import com.ai.fly.R;
import com.ai.fly.biz.material.edit.MaterialLocalVideoEditFragment;
import com.ai.fly.biz.material.edit.localvideoedit.UnZipException;

import app.util3.NetworkUtils2;
import app.util.ToastUtils;
import app.log.Logger;
import app.net.download.DownloadCallback;
import app.util.analytics.AnalyticsReporter;

import io.reactivex.disposables.Disposable;

public class MaterialDownloadCallback extends DownloadCallback<Object[]> {
    public final MaterialLocalVideoEditFragment fragment;
    public final int startProgress;
    public final int retryCount;

    /**
     * Set when the download is subscribed; onFail measures the elapsed time from it.
     */
    public long startTime = 0;
    /**
     * Highest progress shown so far; it starts at the constructor value, so a retry keeps the
     * progress it had reached.
     */
    public int progress;

    public MaterialDownloadCallback(MaterialLocalVideoEditFragment fragment, int progress, int retryCount) {
        this.fragment = fragment;
        this.progress = progress;
        this.startProgress = progress;
        this.retryCount = retryCount;
    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
        startTime = SystemClock.elapsedRealtime();
        MaterialLocalVideoEditFragment.addDisposable(fragment, d);
        MaterialLocalVideoEditFragment.setMaterialDisposable(fragment, d);
        // Shows at least 10 as soon as the download starts; if the progress carried in is already
        // 40, it stays at 40.
        updateProgress(10);
    }

    @Override
    public void onData(Object[] data) {
        MaterialLocalVideoEditFragment.hideMaterialProgress(fragment);
        MaterialLocalVideoEditFragment.releaseMaterialDownload(fragment);
        MaterialLocalVideoEditFragment.updateResourceState(fragment);
        MaterialLocalVideoEditFragment.setMaterialUnzipped(fragment, true);
        MaterialLocalVideoEditFragment.loadPreview(fragment, true, true);
        MaterialLocalVideoEditFragment.getLoadStat(fragment).reportSuccess();
    }

    @Override
    public void onProgress(Object tag, long totalLength, long curLength) {
        super.onProgress(tag, totalLength, curLength);
        if (MaterialLocalVideoEditFragment.getMaterialProgressDialog(fragment) != null && MaterialLocalVideoEditFragment.getMaterialProgressDialog(fragment).isShowing()
                && fragment.getActivity() != null && fragment.isAdded()) {
            // Multiplying by 1.0f makes the division float, so 3000 of 12000 bytes gives 0.25 *
            // 100 = 25 instead of integer 0. A totalLength of 0 gives a float infinity or NaN,
            // which the int cast turns into Integer.MAX_VALUE or 0.
            updateProgress((int) (1.0f * curLength / totalLength * 100));
        }
    }

    @Override
    public void onFail(Throwable e) {
        // Whole seconds by integer division; 2500 ms logs as 2.
        long consumeTime = (SystemClock.elapsedRealtime() - startTime) / 1000;
        Logger.withTag("MaterialDownload").error(e, "url=%s ,consumeTime=%d ,curProgress=%d", MaterialLocalVideoEditFragment.getMaterialUrl(fragment), consumeTime, progress);
        // A failed unzip is not retried, whatever the network state.
        if (e instanceof UnZipException) {
            AnalyticsReporter.getInstance().onEvent("MaterialLocalVideoLoadingResourceFail", "解压素材包失败");
            MaterialLocalVideoEditFragment.getLoadStat(fragment).reportError(1);
            MaterialLocalVideoEditFragment.hideMaterialProgress(fragment);
            MaterialLocalVideoEditFragment.releaseMaterialDownload(fragment);
            // State -1 shows the null-network message; any other value shows the generic download
            // failure.
            if (NetworkUtils2.getNetworkState() == -1) {
                ToastUtils.showToastRes(R.string.str_null_network);
            } else {
                ToastUtils.showToastRes(R.string.str_app_download_fail);
            }
        } else {
            // On a retry, no analytics event or error report is sent. The progress dialog is
            // hidden and the download released, so that the retry is not taken for a running one.
            if (NetworkUtils2.getNetworkState() == 1) {
                MaterialLocalVideoEditFragment.hideMaterialProgress(fragment);
                MaterialLocalVideoEditFragment.releaseMaterialDownload(fragment);
                // retry with one attempt fewer, keeping the progress reached so far
                MaterialLocalVideoEditFragment.downloadMaterial(fragment, retryCount - 1, progress);
            } else {
                // Without network state 1 there is no retry; the failure is reported with code 2.
                AnalyticsReporter.getInstance().onEvent("MaterialLocalVideoLoadingResourceFail", "下载素材包失败");
                MaterialLocalVideoEditFragment.getLoadStat(fragment).reportError(2);
                MaterialLocalVideoEditFragment.hideMaterialProgress(fragment);
                MaterialLocalVideoEditFragment.releaseMaterialDownload(fragment);
                if (NetworkUtils2.getNetworkState() == -1) {
                    ToastUtils.showToastRes(R.string.str_null_network);
                } else {
                    ToastUtils.showToastRes(R.string.str_app_download_fail);
                }
            }
        }
    }

    /**
     * Does nothing unless the material dialog exists, is showing and the fragment is attached.
     * Math.max keeps the bar from moving back: with 40 shown, a call with 10 leaves 40.
     */
    public final void updateProgress(int progress) {
        if (MaterialLocalVideoEditFragment.getMaterialProgressDialog(fragment) != null && MaterialLocalVideoEditFragment.getMaterialProgressDialog(fragment).isShowing()) {
            if (fragment.getActivity() == null || !fragment.isAdded()) {
                return;
            }
            this.progress = Math.max(progress, this.progress);
            MaterialLocalVideoEditFragment.getMaterialProgressDialog(fragment).setProgress(this.progress);
        }
    }
}
