package com.bi.basesdk.http.exception;

/**
 * A reply whose code is not success; carries the server's code.
 */
public class ServerException extends Exception {

    public final int code;

    public ServerException(int code) {
        super("server code " + code);
        this.code = code;
    }
}
