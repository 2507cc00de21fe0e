/*
 * getHttpClient holds the class lock while it checks and builds the client, so callers racing on
 * first use all get the same instance.
 */
package com.yy.mobile.http;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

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
            // This first client only supplies the default params and scheme registry for the
            // client that is kept.
            DefaultHttpClient client = new DefaultHttpClient();
            ClientConnectionManager mgr = client.getConnectionManager();
            HttpParams params = client.getParams();
            // ThreadSafeClientConnManager lets the shared client serve requests from several
            // threads at once; Apache's default manager handles a single connection.
            httpClient = new DefaultHttpClient(
                    new ThreadSafeClientConnManager(params, mgr.getSchemeRegistry()), params);
        }
        return httpClient;
    }
}
