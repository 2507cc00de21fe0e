package com.ai.fly.base.bean;

/**
 * A PHP answer with its payload in data.
 */
public class RestResponse<T> extends BasicRestResponse {
    public T data;
}
