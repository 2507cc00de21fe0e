/*
 * Invisible trampoline activity opened from a tapped notification. onCreate reads the push service
 * type, message id and action from the intent extras. It forwards them, together with the whole
 * Bundle converted to JSON, to the PushTargetManager receiver handler. It then cancels all
 * notifications and finishes. Any touch that reaches the window also finishes it.
 */
package com.dralavo.overseapush.handle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import androidx.annotation.Nullable;

import push.client.PushTargetManager;
import push.client2.NotificationHelper;
import push.model.PushPayload;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知点击接收的class
 */
public class NotificationClickActivity extends AppCompatActivity {

    /**
     * Each value is converted with JSONObject.wrap; a key whose put throws JSONException is
     * skipped and the rest are kept.
     */
    public final String bundleToJson(Bundle bundle) {
        JSONObject jsonObject = new JSONObject();
        for (String key : bundle.keySet()) {
            try {
                jsonObject.put(key, JSONObject.wrap(bundle.get(key)));
            } catch (JSONException ignored) {
            }
        }
        return jsonObject.toString();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        finish();
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These flags let touches pass through the window instead of being taken by this activity.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
        );

        // 获取intent中的Bundle数据
        Bundle bundle = getIntent().getExtras();
        // A missing push_srv or push_id reads as 0. A push_id of 0 or a blank action stops
        // forwarding.
        int pushSrvType = bundle.getInt("push_srv");
        long msgId = bundle.getLong("push_id");
        String action = bundle.getString("action");

        if (msgId > 0 && !TextUtils.isEmpty(action) && PushTargetManager.getInstance().getReceiverHandler() != null) {
            PushPayload pushPayload = new PushPayload(pushSrvType);
            pushPayload.setExtra(bundleToJson(bundle));
            PushTargetManager.getInstance().getReceiverHandler().onMessageWithBundle(this, pushPayload, bundle);
        }
        // 关闭通知
        NotificationHelper.cancelAll(this);
        // 关闭activity
        finish();
    }

}
