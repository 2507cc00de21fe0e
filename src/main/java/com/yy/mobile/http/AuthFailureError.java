package com.yy.mobile.http;

/**
 * A request could not be made because its credentials are missing or refused.
 */
public class AuthFailureError extends Exception {

    public AuthFailureError(String message) {
        super(message);
    }
}
