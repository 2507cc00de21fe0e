/*
 * Handler on the given looper that advances an ExportSubscriber's export progress by one step for
 * each what-0 message. Each step is passed to the fragment and to the subscriber's updateProgress;
 * any other message is ignored.
 */
package app.material.edit;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ai.fly.biz.material.edit.MaterialLocalVideoEditFragment;
import com.ai.fly.biz.material.edit.MaterialLocalVideoEditFragment.ExportSubscriber;

public class ProgressHandler extends Handler {
    public final ExportSubscriber progressHolder;

    public ProgressHandler(ExportSubscriber progressHolder, Looper looper) {
        super(looper);
        this.progressHolder = progressHolder;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            // Any still-queued what-0 messages are dropped first, so a burst of them adds a single
            // step rather than several.
            progressHolder.progressHandler.removeMessages(0);
            // advance the export progress by one step, capped at 100
            progressHolder.progress++;
            // At 99 a message gives 100; at 100 it stays 100.
            progressHolder.progress = Math.min(progressHolder.progress, 100);
            MaterialLocalVideoEditFragment.setExportProgress(progressHolder.fragment, progressHolder.progress);
            progressHolder.updateProgress();
        }
    }
}
