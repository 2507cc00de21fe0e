/*
 * Runnable that, when run, deletes the file at the video path read from the given
 * VideoResultFragment, ignoring whether the delete succeeded.
 */
package app.material.edit;

import java.io.File;

public class FileDeleteTask implements Runnable {
    public final VideoResultFragment resource;

    public FileDeleteTask(VideoResultFragment resource) {
        this.resource = resource;
    }

    @Override
    public void run() {
        new File(VideoResultFragment.getVideoPath(resource)).delete();
    }
}
