// Stand-in for the GSLB HttpDNS SDK's globals (com.yy.gslbsdk.util.GlobalTools, not served).
package com.yy.gslbsdk.util;

import android.content.Context;

public class GlobalTools {

    /** The app's context, set when the service is made. */
    public static Context APP_CONTEXT;

    /** The country code the service was made with; part of each network's cache key. */
    public static String APP_LOCALIZE_CODE = "";

    /** The host that query-time reports name. */
    public static String HTTPDNS_REPORT_HOST = "httpdns-report.service.example";

    /** Whether a network change drops the gathered query figures. */
    public static boolean REFRESH_AFTER_NETWORK_CHANGE = true;
}
