/*
 * Copies one file to another with FileUtils.copyFile and posts the boolean outcome to a consumer
 * through ThreadUtils.postValue.
 */
package app.files;

import app.concurrent.ThreadUtils;

import java.io.File;

public final class SaveToAlbumTask implements Runnable {

    public File sourceFile;
    public File targetFile;
    public ThreadUtils.Consumer callback;

    @Override
    public void run() {
        // copyFile turns every failure, including null files, into false, so the callback always
        // gets a value.
        boolean success = FileUtils.copyFile(sourceFile, targetFile);
        ThreadUtils.postValue(callback, success);
    }
}
