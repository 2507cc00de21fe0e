/*
 * The editor's toast contract: error, success and plain-text messages, each given either as a
 * literal string or as a string resource ID, always with a Context.
 */
package com.yy.bi.videoeditor.report;

import android.content.Context;

import common.annotation.TextRes;

/**
 * 编辑页面的Toast事件
 */
public abstract class IVEToastSrv {

    public abstract void error(Context context, String msg);

    public abstract void success(Context context, String msg);

    public abstract void text(Context context, String msg);

    public abstract void error(Context context, @TextRes int stringID);

    public abstract void success(Context context,@TextRes int stringID);

    public abstract void text(Context context,@TextRes int stringID);
}
