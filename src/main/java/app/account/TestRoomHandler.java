/*
 * Handler bound to the test room activity; it keeps the default message handling and acts on no
 * message of its own.
 */
package app.account;

import android.os.Handler;
import android.os.Message;

import com.ai.fly.biz.setting.VFlyTestRoomActivity;

public class TestRoomHandler extends Handler {
    public final VFlyTestRoomActivity activity;

    public TestRoomHandler(VFlyTestRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
