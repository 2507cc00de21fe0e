package com.bi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.dralavo.commonutil.system.RuntimeContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for runtime permissions from anywhere: a request that needs the system prompt starts the
 * transparent {@link PermissionActivity}, which asks, hands the answer to the listener and closes.
 * One request is outstanding at a time; a new one replaces the one waiting.
 */
public class PermissionUtils {

    public interface OnPermissionListener {
        /**
         * @param granted the permissions now held
         */
        void onPermissionGranted(List<String> granted);

        void onPermissionDenied(List<String> granted, List<String> denied);
    }

    /** The listener in the form whose answers are named onPermissionsGranted / onPermissionsDenied. */
    public interface Callback {
        void onPermissionsGranted(List<String> granted);

        void onPermissionsDenied(List<String> granted, List<String> denied);
    }

    /** A request's parts: its Callback is what holds on to the request. */
    public static class Request {
        public interface Callback {
        }
    }

    static PermissionUtils pending;

    private final boolean strict;
    private final List<String> permissions;
    private OnPermissionListener listener;

    /**
     * @param strict when true, onPermissionGranted comes only if every permission was granted; when
     *               false, it also comes for a partial grant, and onPermissionDenied only when none
     *               was granted
     */
    public static PermissionUtils create(boolean strict, String... permissions) {
        return new PermissionUtils(strict, permissions);
    }

    public static boolean hasPermissions(String... permissions) {
        Context context = RuntimeContext.getApplicationContext();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private PermissionUtils(boolean strict, String... permissions) {
        this.strict = strict;
        this.permissions = new ArrayList<>(Arrays.asList(permissions));
    }

    public PermissionUtils setCallback(OnPermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public PermissionUtils setCallback(Callback callback) {
        return setCallback(new OnPermissionListener() {
            @Override
            public void onPermissionGranted(List<String> granted) {
                callback.onPermissionsGranted(granted);
            }

            @Override
            public void onPermissionDenied(List<String> granted, List<String> denied) {
                callback.onPermissionsDenied(granted, denied);
            }
        });
    }

    /**
     * Answers at once when every permission is already held (or below API 23); otherwise opens
     * the system prompt.
     */
    public void request() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasPermissions(permissions.toArray(new String[0]))) {
            if (listener != null) {
                listener.onPermissionGranted(new ArrayList<>(permissions));
            }
            return;
        }
        pending = this;
        Context context = RuntimeContext.getApplicationContext();
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    void onResult(String[] asked, int[] grantResults) {
        if (asked.length == 0) {
            asked = permissions.toArray(new String[0]);
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < asked.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(asked[i]);
            } else {
                denied.add(asked[i]);
            }
        }
        if (listener == null) {
            return;
        }
        if (denied.isEmpty() || (!strict && !granted.isEmpty())) {
            listener.onPermissionGranted(granted);
        } else {
            listener.onPermissionDenied(granted, denied);
        }
    }

    /**
     * Transparent screen that only carries the system prompt of the pending request.
     */
    public static class PermissionActivity extends Activity {
        private static final int REQUEST_CODE = 0x5045;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            PermissionUtils request = pending;
            if (request == null) {
                finish();
                return;
            }
            requestPermissions(request.permissions.toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            PermissionUtils request = pending;
            pending = null;
            if (requestCode == REQUEST_CODE && request != null) {
                request.onResult(permissions, grantResults);
            }
            finish();
        }
    }
}
