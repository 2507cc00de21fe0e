package com.bi.baseapi.service.objectbox;

import app.share.listener.ShareListener;

/**
 * The ObjectBox store service: the key of its store, and listeners told of its changes.
 */
public interface IObjectBoxService {
    String getStoreKey();

    void registerListener(ShareListener listener);
}
