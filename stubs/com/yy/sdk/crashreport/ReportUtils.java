// Replaces the YY crash-report SDK's ReportUtils (com.yy.sdk.crashreport.ReportUtils).
package com.yy.sdk.crashreport;

import android.content.Context;

/**
 * Helpers of the crash SDK.
 */
public final class ReportUtils {

    private ReportUtils() {
    }

    /** The application context given to CrashReport.init; null before it. */
    public static Context getAppContext() {
        return CrashReport.appContext();
    }
}
