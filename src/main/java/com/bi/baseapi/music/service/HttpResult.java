/*
 * Generic wrapper for a network response that holds a status code, a message and a typed payload,
 * and exposes the code and message through ErrorInfo.
 */
package com.bi.baseapi.music.service;

import androidx.annotation.Keep;

import e.f.error.ErrorInfo;

//网络请求统一结果处理类
@Keep
public class HttpResult<T> implements ErrorInfo {
    public int code;
    public String message;
    public T data;

    public HttpResult() {

    }

    public HttpResult(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMsg() {
        return message;
    }

    /**
     * Only code 0 counts as success; any other value, negative ones included, means failure.
     */
    public boolean isReqSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        // The payload in data is left out of the string.
        return "code = " + code + ", message = " + message;
    }
}
