/*
 * Runnable queued by JpegPictureCallback after a successful write; when run, it hands the saved
 * path to CameraCapture.saveJpeg for that callback's capture.
 */
package app.camera;

public class SaveJpegTask implements Runnable {
    public final JpegPictureCallback owner;
    public final String path;

    public SaveJpegTask(JpegPictureCallback jpegPictureCallback, String path) {
        this.owner = jpegPictureCallback;
        this.path = path;
    }

    @Override // java.lang.Runnable
    public void run() {
        CameraCapture.saveJpeg(this.owner.owner, this.path);
    }
}
