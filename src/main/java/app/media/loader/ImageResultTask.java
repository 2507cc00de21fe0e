/*
 * Is posted to the main-thread handler once loading completes. When run, it passes the loader's
 * merged result list to the image callbacks' LoadCallback.
 */
package app.media.loader;

public class ImageResultTask implements Runnable{

    public final LocalResourceLoader.ImageLoaderCallbacks owner;

    public ImageResultTask(LocalResourceLoader.ImageLoaderCallbacks mImageCallbacks) {
        this.owner = mImageCallbacks;
    }

    @Override
    public void run() {
        owner.getCallback(owner).onResult(LocalResourceLoader.getResultFolders(owner.loader));
    }
}
