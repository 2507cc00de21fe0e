/*
 * Implements every toast call with one lazily built, centered, long-duration toast that is reused
 * for all messages. Each call replaces the text on that same toast and shows it again. The error,
 * success and text variants behave identically.
 */
package com.yy.bi.videoeditor.report;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import app.widget.ToastUtils;
import common.annotation.TextRes;

public class NullToastSrv extends IVEToastSrv {

    public Toast toast;

    /**
     * Builds the toast only on the first call, from the application context, so the kept instance
     * holds no activity. Contexts passed on later calls are not used.
     */
    private void initToast(Context context) {
        if (null == toast) {
            toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_LONG);
            ToastUtils.hookToast(toast);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
    }

    @Override 
    public void error(Context context, String msg) {
        initToast(context);
        
        toast.setText(msg);
        toast.show();
    }

    @Override 
    public void success(Context context, String msg) {
        initToast(context);

        toast.setText(msg);
        toast.show();
    }

    @Override 
    public void text(Context context, String msg) {
        initToast(context);

        toast.setText(msg);
        toast.show();
    }

    @Override 
    public void error(Context context, @TextRes int stringID) {
        initToast(context);

        // The resource ID is resolved through the context the toast was built with, not through
        // the context passed to this call.
        toast.setText(stringID);
        toast.show();
    }

    @Override 
    public void success(Context context, @TextRes int stringID) {
        initToast(context);

        toast.setText(stringID);
        toast.show();
    }


    @Override 
    public void text(Context context, @TextRes int stringID) {
        initToast(context);

        toast.setText(stringID);
        toast.show();
    }

}
