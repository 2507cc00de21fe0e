/*
 * Routes the video editor's toast requests to ToastUtils, with one ToastUtils method per message
 * kind and argument type; every method ignores the passed Context.
 */
package app.videoeditor.callbacks;

import android.content.Context;

import com.yy.bi.videoeditor.report.IVEToastSrv;

import app.util.ToastUtils;

public class VEToastSrv extends IVEToastSrv {
    @Override
    public void error(Context context, String text) {
        ToastUtils.showToastText(text);
    }

    @Override
    public void success(Context context, String text) {
        ToastUtils.showToastMessage(text);
    }

    @Override
    public void text(Context context, String text) {
        ToastUtils.showToastString(text);
    }

    /**
     * Resource-id overloads pass the id straight through, so resolving the string is left to
     * ToastUtils.
     */
    @Override
    public void error(Context context, int resId) {
        ToastUtils.showToastRes(resId);
    }

    @Override
    public void success(Context context, int resId) {
        ToastUtils.showToastResource(resId);
    }

    @Override
    public void text(Context context, int resId) {
        ToastUtils.showToastResId(resId);
    }
}
