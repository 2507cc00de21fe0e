package com.bi.baseapi.uriprovider;

/**
 * The service told when the server environment (product, test, dev) is switched, so that it can
 * point its URIs at the new one.
 */
public interface IUriProviderCore {
    void uriProviderInit(Env env);
}
