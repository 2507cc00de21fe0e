/*
 * Carries an image callbacks object, its loader and the delivered cursor to the background
 * executor. When run, it passes all three to buildImageFoldersAsync, which scans the cursor into
 * folders off the main thread.
 */
package app.media.loader;

import android.database.Cursor;

import androidx.loader.content.Loader;

public class ImageCursorTask implements Runnable{

    public final LocalResourceLoader.ImageLoaderCallbacks owner;
    public final Loader loadCallback;
    public final Cursor cursor;

    public ImageCursorTask(LocalResourceLoader.ImageLoaderCallbacks mImageCallbacks,
                    Loader<Cursor> loader, Cursor data) {
        this.owner = mImageCallbacks;
        this.loadCallback = loader;
        this.cursor = data;
    }

    @Override
    public void run() {
        owner.buildImageFoldersAsync(owner, loadCallback, cursor);
    }
}
