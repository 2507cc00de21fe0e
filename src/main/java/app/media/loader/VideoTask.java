/*
 * Carries a video callbacks object, its loader and the delivered cursor to the background
 * executor. When run, it hands all three to buildVideoFoldersAsync, which scans the cursor into
 * folders off the main thread.
 */
package app.media.loader;

import android.database.Cursor;

import androidx.loader.content.Loader;

public class VideoTask implements Runnable{

    public final LocalResourceLoader.VideoLoaderCallbacks owner;
    public final Loader loader;
    public final Cursor cursor;

    public VideoTask(LocalResourceLoader.VideoLoaderCallbacks mVideoCallbacks,
                     Loader<Cursor> loader, Cursor data) {
        this.owner = mVideoCallbacks;
        this.loader = loader;
        this.cursor = data;
    }

    @Override
    public void run() {
        owner.buildVideoFoldersAsync(owner, loader, cursor);
    }
}
