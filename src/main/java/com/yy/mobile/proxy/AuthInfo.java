package com.yy.mobile.proxy;

import java.util.Map;

/**
 * A proxy's credentials, and the forms its requests carry them in.
 */
public abstract class AuthInfo {

    public String username;
    public String password;

    public AuthInfo(String userName, String passWord) {
        this.username = userName;
        this.password = passWord;
    }

    /** The headers an HTTP request through the proxy carries. */
    public abstract Map<String, String> getHttpProxyAuthInfo();

    /** The header line a TCP connection through the proxy sends. */
    public abstract String getTcpProxyAuthInfo();
}
