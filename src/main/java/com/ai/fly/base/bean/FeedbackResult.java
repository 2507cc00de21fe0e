/*
 * Carries the outcome of a feedback submission: either a code and a message, or a thrown error
 * paired with code -1 and a fixed message.
 */
package com.ai.fly.base.bean;

public class FeedbackResult {
    /**
     * These sentinel codes mark a failed log upload or image upload, and differ from the -1 used
     * for thrown errors.
     */
    public static final int UPLOAD_LOG_FAIL = -22222;
    public static final int UPLOAD_IMAGE_FAIL = -11111;

    public final int code;
    public final String msg;
    public final Throwable tr;

    public FeedbackResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
        this.tr = null;
    }

    public FeedbackResult(Throwable tr) {
        code = -1;
        msg = "未知异常";
        this.tr = tr;
    }
}
