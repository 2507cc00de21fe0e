/*
 * Is posted to the main-thread handler once loading completes. When run, it passes the loader's
 * merged result list to the video callbacks' LoadCallback.
 */
package app.media.loader;

public class VideoResultTask implements Runnable{

    public final LocalResourceLoader.VideoLoaderCallbacks owner;

    public VideoResultTask(LocalResourceLoader.VideoLoaderCallbacks mVideoCallbacks) {
        this.owner = mVideoCallbacks;
    }

    @Override
    public void run() {
        owner.getCallback(owner).onResult(LocalResourceLoader.getResultFolders(owner.loader));
    }
}
