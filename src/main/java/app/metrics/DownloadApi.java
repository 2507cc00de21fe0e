/*
 * Supplies the HttpDownloader instance that HttpDownloader.getInstance obtains through the
 * Singleton base.
 */
package app.metrics;

import app.cache2.Singleton;

public final class DownloadApi extends Singleton<HttpDownloader> {

    @Override
    public HttpDownloader create() {
        return new HttpDownloader();
    }
}
