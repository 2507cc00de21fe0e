/*
 * Carries what BaseNetwork needs to send a request. The headers map is live, so callers and the
 * proxy manager add headers through getHeaders. The RetryPolicy made with the request is consulted
 * after each failed try.
 */
package com.yy.mobile.http;

import org.apache.http.HttpEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * One HTTP request of the framework: its method (0 GET, 1 POST), url, headers, POST body and retry
 * policy.
 */
public class Request<T> {

    public static final int GET = 0;
    public static final int POST = 1;

    private final int method;
    private final String url;
    private final Map<String, String> headers = new HashMap<>();
    private final RetryPolicy retryPolicy = new RetryPolicy();
    /**
     * Null until setPostEntity is called; it is the body sent with a POST.
     */
    private HttpEntity postEntity;

    public Request(int method, String url) {
        this.method = method;
        this.url = url;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    public HttpEntity getPostEntity() {
        return postEntity;
    }

    public void setPostEntity(HttpEntity postEntity) {
        this.postEntity = postEntity;
    }
}
