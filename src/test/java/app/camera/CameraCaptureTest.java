/*
 * Drives JpegPictureCallback directly against a CameraCapture whose camera, executor, listener and
 * pending save path are set by hand. The listener's results are flattened to "result path saved"
 * strings. The list's length then shows whether each call to onPictureTaken reported at all.
 */
package app.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.ImageFormat;
import android.hardware.Camera;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A still picture's JPEG callback writes the bytes where the capture asks and reports the save; a write that fails reports -1. */
@RunWith(RobolectricTestRunner.class)
public class CameraCaptureTest {

    @Test
    public void jpegIsWrittenThenSavedOrReportedFailed() throws Exception {
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPictureFormat(ImageFormat.JPEG);
        camera.setParameters(parameters);
        CameraCapture capture = new CameraCapture();
        capture.cameraDevice = camera;
        // Running the executor's tasks inline makes each save finish before onPictureTaken
        // returns, so the assertions need no waiting.
        capture.executor = Runnable::run;
        List<String> results = new ArrayList<>();
        capture.saveListener = (result, path, saved) -> results.add(result + " " + path + " " + saved);

        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        capture.pendingSave.path = out.getPath();
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, (byte) 0xFF, (byte) 0xD9};
        new JpegPictureCallback(capture).onPictureTaken(jpeg, camera);
        assertArrayEquals(jpeg, Files.readAllBytes(out.toPath()));
        assertEquals("0 " + out.getPath() + " true", results.get(0));

        // The parent of this path is the file just written, so no directory can exist there and
        // the write fails.
        String bad = new File(out, "no/such/dir.jpg").getPath();
        capture.pendingSave.path = bad;
        new JpegPictureCallback(capture).onPictureTaken(jpeg, camera);
        assertEquals("-1 " + bad + " false", results.get(1));

        // A released camera writes nothing.
        capture.cameraDevice = null;
        new JpegPictureCallback(capture).onPictureTaken(jpeg, camera);
        assertEquals(2, results.size());
        // The file from the first save is still there; the call with a null camera removed
        // nothing.
        assertTrue(out.isFile());
    }
}
