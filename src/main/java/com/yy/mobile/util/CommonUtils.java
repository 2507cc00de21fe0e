package com.yy.mobile.util;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.pref.CommonPref;

import java.util.UUID;

/**
 * Common helpers: click throttling, the trace id sent with each request, and the server
 * environment switch of debug builds.
 */
public final class CommonUtils {

    /**
     * CommonPref key of the debug switch that sends product requests to the pre-release server.
     */
    private static final String KEY_ENV_PRODUCT_PRE = "PREF_ENV_PRODUCT_PRE";

    private static long lastClickTime;

    private CommonUtils() {
    }

    /**
     * True when this click follows the previous one within intervalMs. Every call records its
     * time, even one reported as fast.
     */
    public static synchronized boolean isFastClick(long intervalMs) {
        long now = System.currentTimeMillis();
        long elapsed = now - lastClickTime;
        lastClickTime = now;
        return elapsed >= 0 && elapsed < intervalMs;
    }

    /**
     * A new id for one request, 32 hex digits.
     */
    public static String getCommonTraceId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * True only in debug builds whose pre-release switch is on.
     */
    public static boolean isEnvProductPre() {
        return BasicConfig.getInstance().isDebuggable()
                && CommonPref.instance().getBoolean(KEY_ENV_PRODUCT_PRE, false);
    }

    /**
     * "pre" while the pre-release server is chosen, else "prod".
     */
    public static String getServerEnv() {
        return isEnvProductPre() ? "pre" : "prod";
    }
}
