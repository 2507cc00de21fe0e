package com.yy.mobile.http;

import com.yy.mobile.proxy.HttpProxyManager;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.Map;

/**
 * Sends framework requests on {@link BaseHttpClient}: the subclass makes the Apache request; the
 * request's headers (with the proxy's credentials when a proxy is on) go with it, and a failed
 * request is sent again while its retry policy allows.
 */
@SuppressWarnings("deprecation")
public abstract class BaseNetwork {

    public abstract HttpUriRequest createHttpRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws AuthFailureError;

    /** The body of a 2xx answer; an IOException when every try failed. */
    public byte[] performRequest(Request<?> request) throws IOException, AuthFailureError {
        HttpProxyManager.getInstance().setHttpHeaderProxyAuth(request);
        while (true) {
            HttpUriRequest httpRequest = createHttpRequest(request, request.getHeaders());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                httpRequest.setHeader(header.getKey(), header.getValue());
            }
            try {
                HttpResponse response = BaseHttpClient.getHttpClient().execute(httpRequest);
                int code = response.getStatusLine().getStatusCode();
                byte[] body = response.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(response.getEntity());
                if (code < 200 || code > 299) {
                    throw new IOException("HTTP " + code + " from " + httpRequest.getURI());
                }
                return body;
            } catch (IOException e) {
                HttpLog.e("request " + httpRequest.getURI() + " failed: " + e.getMessage());
                if (!request.getRetryPolicy().retry()) {
                    throw e;
                }
            }
        }
    }
}
