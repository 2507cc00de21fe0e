package com.yy.mobile.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The framework's one Apache HTTP client, made on first use.
 */
@SuppressWarnings("deprecation")
public final class BaseHttpClient {

    private static HttpClient httpClient;

    private BaseHttpClient() {
    }

    public static synchronized HttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new DefaultHttpClient();
        }
        return httpClient;
    }
}
