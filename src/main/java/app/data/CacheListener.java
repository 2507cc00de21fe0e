/*
 * ShareListener that keeps a reference to the ObjectBoxCache passed in; it declares no methods.
 */
package app.data;

import app.share.listener.ShareListener;

public final class CacheListener implements ShareListener {
    private final ObjectBoxCache owner;

    public CacheListener(final ObjectBoxCache owner) {
        this.owner = owner;
    }

}
