/*
 * Builds Apache HTTP requests for the network layer and, on GET retries, swaps between the two
 * screenshot hosts named by DXIMSCREENSHOT and WTIMSCREENSHOT. createHttpRequest reads the method
 * code and the retry count from the request, and only the GET branch calls switchToBackupHost.
 */
package com.yy.mobile.richtext.media;

import com.yy.mobile.http.AuthFailureError;
import com.yy.mobile.http.BaseNetwork;
import com.yy.mobile.http.HttpLog;
import com.yy.mobile.http.Request;
import com.yy.mobile.util.log.MLog;

import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * 降级, 根据降级策略, 切换http的服务器 .
 */
public class ImSwitchUrlNetwork extends BaseNetwork {
    public static final String DXIMSCREENSHOT = "dximscreenshot";
    public static final String WTIMSCREENSHOT = "wtimscreenshot";

    public static String switchToBackupHost(String url) {
        String backupUrl = url;
        // A URL holding the dx marker is switched to wt, and wt is switched to dx only when dx is
        // absent, so a URL with both markers gets only the dx replacement. replaceAll treats each
        // marker as a regex, which matches literally because the markers contain only letters.
        if (backupUrl != null) {
            if (backupUrl.indexOf(DXIMSCREENSHOT) != -1) {
                backupUrl = backupUrl.replaceAll(DXIMSCREENSHOT, WTIMSCREENSHOT);
            } else if (backupUrl.indexOf(WTIMSCREENSHOT) != -1) {
                backupUrl = backupUrl.replaceAll(WTIMSCREENSHOT, DXIMSCREENSHOT);
            }
        }
        MLog.info("Httplog", "switchToBackupHost url=%s", backupUrl);
        return backupUrl;
    }

    /**
     * Creates the appropriate subclass of HttpUriRequest for passed in request.
     */
    @Override
    @SuppressWarnings("deprecation")
    public HttpUriRequest createHttpRequest(Request<?> request,
                                               Map<String, String> additionalHeaders) throws AuthFailureError {
        switch (request.getMethod()) {
            case 0:
                // GET
                String url = request.getUrl();
                // The URL is rebuilt from request.getUrl() on every attempt, so the first attempt
                // keeps that host and every later attempt gets the swapped one.
                int retryCount = request.getRetryPolicy().getCurrentRetryCount();
                if (retryCount > 0) {
                    // 说明已经有重试过
                    url = switchToBackupHost(url);
                }
                return new HttpGet(url);
            case 1:
                // POST
                HttpPost postRequest = new HttpPost(request.getUrl());
                postRequest.setEntity(request.getPostEntity());
                return postRequest;
            // Method codes other than 0 and 1 fall back to a plain GET of the URL, with no host
            // switching.
            default:
                HttpLog.e("Unknown request method.");
                return new HttpGet(request.getUrl());
        }
    }
}
