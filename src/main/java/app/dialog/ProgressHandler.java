package app.dialog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ai.fly.view.DownLoadSDKMaterialProgressBar;

import app.util.ToastUtils;

/**
 * Turns the bar's download outcomes into its state: 1 one download (package or font) done, 2 a
 * download failed, 3 package progress and 4 font progress in arg1. The bar shows the mean of the
 * downloads it needs; when the last one is done, or one fails, the status ticker stops and the
 * load callback is told the end.
 */
public class ProgressHandler extends Handler {
    public final DownLoadSDKMaterialProgressBar progressBar;
    public int done = 0;

    public ProgressHandler(DownLoadSDKMaterialProgressBar progressBar) {
        super(Looper.getMainLooper());
        this.progressBar = progressBar;
    }

    @Override
    public void handleMessage(Message msg) {
        DownLoadSDKMaterialProgressBar bar = progressBar;
        int needed = (bar.needResource ? 1 : 0) + (bar.needFont ? 1 : 0);
        switch (msg.what) {
            case 1:
                done++;
                if (done >= needed) {
                    done = 0;
                    bar.setProgress(100);
                    bar.loading = false;
                    end(bar);
                }
                break;
            case 2:
                done = 0;
                bar.retryCount++;
                bar.showMakingProgress();
                ToastUtils.showToastText("下载错误");
                end(bar);
                break;
            case 3:
                bar.mainProgress = msg.arg1;
                bar.setProgress(needed > 1 ? (bar.mainProgress + bar.secondaryProgress) / 2 : bar.mainProgress);
                break;
            case 4:
                bar.secondaryProgress = msg.arg1;
                bar.setProgress(needed > 1 ? (bar.mainProgress + bar.secondaryProgress) / 2 : bar.secondaryProgress);
                break;
            default:
                break;
        }
    }

    private void end(DownLoadSDKMaterialProgressBar bar) {
        if (bar.tickerHandler != null) {
            bar.tickerHandler.removeCallbacksAndMessages(null);
            bar.tickerHandler = null;
        }
        if (bar.loadCallback != null) {
            bar.loadCallback.onProgressEnd();
        }
    }
}
