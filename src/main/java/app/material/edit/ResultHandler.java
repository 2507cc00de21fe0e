/*
 * Ticks the result screen's progress on the given looper. Each message 0 clears other pending
 * what-0 messages on the tracker's handler, raises the tracker's progress by one capped at 100,
 * pushes it to the activity, then calls scheduleTick. From 99 a tick gives 100, and later ticks
 * stay at 100.
 */
package app.material.edit;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ai.fly.biz.material.edit.MaterialEditResultActivity;

public class ResultHandler extends Handler {
    public final MaterialEditResultActivity.PostProgressTracker tracker;

    public ResultHandler(MaterialEditResultActivity.PostProgressTracker tracker, Looper looper) {
        super(looper);
        this.tracker = tracker;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0){
            tracker.handler.removeMessages(0);
            tracker.currentProgress += 1;
            tracker.currentProgress = Math.min(tracker.currentProgress, 100);
            MaterialEditResultActivity.setProgress(tracker.activity, tracker.currentProgress);
            tracker.scheduleTick();
        }
    }
}
