package com.bi.basesdk.upload;

/**
 * The upload service's answer ({"code":0,"message":"..."}); code 0 means success.
 */
public class Response {

    public int code = -1;

    public String message;

    public boolean isSuccess() {
        return code == 0;
    }
}
