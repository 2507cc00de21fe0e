/*
 * Android Handler holding a VenusImageActivity reference; every message gets only the base Handler
 * handling, with no custom dispatch.
 */
package app.filter;

import android.os.Handler;
import android.os.Message;

import com.ai.fly.biz.venus.VenusImageActivity;

public class ActivityHandler extends Handler {
    public final VenusImageActivity activity;

    public ActivityHandler(VenusImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
