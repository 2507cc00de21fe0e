/*
 * Observes a download of several files, showing its progress in the fragment's font progress
 * dialog. On data, it closes the dialog, releases the font download and refreshes resource state.
 * It then prepares the preview or starts the material download by support type, and clears the
 * font-downloading flag. On failure, it logs the joined URLs and elapsed time, closes the dialog,
 * releases the download, reports an analytics event and shows a toast chosen by network state.
 */
package app.material.edit;

import android.os.SystemClock;
import android.util.Pair;

import com.ai.fly.R;
import com.ai.fly.biz.material.edit.MaterialLocalVideoEditFragment;

import app.util3.NetworkUtils2;
import app.util.ToastUtils;
import app.log.Logger;
import app.net.download.ProgressObserver;
import app.util.analytics.AnalyticsReporter;
import app.preview.VELog;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class MultiFileDownloadListener extends ProgressObserver<List<Pair<String, String>>> {
    /**
     * Raw list used only to build the failure log, where each element is cast to String.
     */
    public final List pairs;
    public long startTime = 0;
    /**
     * Highest progress shown; updateProgress only ever raises it.
     */
    public int progress = 0;
    public final MaterialLocalVideoEditFragment fragment;

    public MultiFileDownloadListener(MaterialLocalVideoEditFragment fragment, List pairs) {
        this.fragment = fragment;
        this.pairs = pairs;
    }

    public final void updateProgress(int progress) {
        if (MaterialLocalVideoEditFragment.getFontProgressDialog(fragment) != null && MaterialLocalVideoEditFragment.getFontProgressDialog(fragment).isShowing()) {
            if (fragment.getActivity() == null || !fragment.isAdded()) {
                return;
            }
            this.progress = Math.max(progress, this.progress);
            MaterialLocalVideoEditFragment.getFontProgressDialog(fragment).setProgress(this.progress);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
        // Start of the download, used by onFail to log the elapsed seconds.
        startTime = SystemClock.elapsedRealtime();
        updateProgress(10);
    }

    @Override
    public void onData(List<Pair<String, String>> pairs) {
        VELog.logInfo("MaterialLocalVideoEdit", "onMultiSuccess");
        MaterialLocalVideoEditFragment.hideFontProgress(fragment);
        MaterialLocalVideoEditFragment.releaseFontDownload(fragment);
        MaterialLocalVideoEditFragment.updateResourceState(fragment);
        int stateArray = MaterialLocalVideoEditFragment.getSupportType(fragment);
        // Same dispatch as for the font list, except that type -1 always starts a fresh download
        // with 3 attempts at progress 0, without checking for an existing download.
        if (stateArray == 0 || stateArray == 2 || stateArray == 4 || stateArray == 3) {
            MaterialLocalVideoEditFragment.preparePreview(fragment, false);
        } else if (stateArray == -1) {
            MaterialLocalVideoEditFragment.downloadMaterial(fragment, 3, 0);
        }
        MaterialLocalVideoEditFragment.setFontDownloading(fragment, false);
    }

    @Override
    public void onFail(Throwable e) {
        String urls = "";
        if (pairs != null) {
            // The joined string has the form " # a # b" for the elements "a" and "b"; with a null
            // list it stays empty.
            for (Object cr : pairs) {
                urls += " # " + (String) cr;
            }
        }
        long consumeTime = (SystemClock.elapsedRealtime() - startTime) / 1000;
        Logger.withTag("MaterialFontDownload").error(e, "url=%s ,consumeTime=%d ,curProgress=%d", urls, consumeTime, progress);

        MaterialLocalVideoEditFragment.hideFontProgress(fragment);
        MaterialLocalVideoEditFragment.releaseFontDownload(fragment);

        AnalyticsReporter.getInstance().onEvent("MaterialLocalVideoLoadingResourceFail", "下载字体失败");
        if (NetworkUtils2.getNetworkState() == -1) {
            ToastUtils.showToastRes(R.string.str_null_network);
        } else {
            ToastUtils.showToastRes(R.string.str_app_download_fail);
        }
    }

    @Override
    public void onProgress(float progress) {
        super.onProgress(progress);
        // The fraction is scaled to a percent and truncated, so 0.427 becomes 42.
        updateProgress((int) (progress * 100));
    }
}
