/*
 * Checks that the filter JSON from FilterProcessor.buildFilterJson carries a face-detection result
 * for an input named in the face-detect list, and an empty string for any other input. A second
 * case shows what happens when an input will not decode as an image.
 * FaceDetectUtils.detectFacesAsJson then returns null, and the entry takes its "type" and "face"
 * values from a JSON sidecar file named after the input plus ".exif".
 */
package app.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import filter.FilterProcessor;

/**
 * UTIL-7: the editor's filter message (VideoEditFragment.buildInputPathList ->
 * FilterProcessor.buildFilterJson -> OrangeFilterUtil.buildFilterMessage) carries the face
 * detection of each input named in the template's faceDetectFiles.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaceDetectTest {

    /**
     * Both tests write into this same "template" folder under the app cache dir, and mkdirs
     * creates it when it is missing.
     */
    private static File dir() {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "template");
        dir.mkdirs();
        return dir;
    }

    /**
     * Passes the inputs in order, with "face.jpg" as the only face-detect name, and returns the
     * "filters" array. The tests read entries by index, so entry i is expected to belong to input
     * i.
     */
    private static JsonArray filters(File dir, String... inputs) {
        String json = new FilterProcessor("m1001", dir.getPath())
                .buildFilterJson(dir.getPath(), Arrays.asList(inputs), Collections.singletonList("face.jpg"));
        return JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("filters");
    }

    @Test
    public void util7_theFaceInputCarriesItsDetection() throws Exception {
        File dir = dir();
        // Both files get the same 40x30 pixels, so the only difference between them is whether
        // they are named for detection.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "face.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "other.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        JsonArray filters = filters(dir, "face.png", "other.png");
        assertEquals(2, filters.size());
        // The "face" member is a JSON string that holds a nested object, so it is parsed a second
        // time.
        JsonObject face = JsonParser.parseString(filters.get(0).getAsJsonObject().get("face").getAsString()).getAsJsonObject();
        assertEquals(40, face.get("width").getAsInt());
        assertEquals(30, face.get("height").getAsInt());
        // widthStep is the row stride in bytes: 40 pixels times 4 bytes per ARGB_8888 pixel gives
        // 160.
        assertEquals(160, face.get("widthStep").getAsInt());
        // One face entry; this host's detector finds no landmarks in it.
        assertEquals(1, face.getAsJsonArray("faces").size());
        assertNull(face.getAsJsonArray("faces").get(0).getAsJsonObject().get("facePoints"));
        // An input not named for face detection is not detected.
        assertEquals("", filters.get(1).getAsJsonObject().get("face").getAsString());
    }

    @Test
    public void util7_anUndecodableFileKeepsTheSidecarsFace() throws Exception {
        File dir = dir();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "face.png"))) {
            // These bytes are not an image, so decoding this file fails.
            out.write("not an image".getBytes());
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "face.png.exif"))) {
            // The sidecar is the input path plus ".exif", and its fields are the ones expected in
            // the filter entry.
            out.write("{\"type\":\"photo\",\"face\":\"kept\"}".getBytes());
        }
        // Detection gives null here, so the "kept" value checked below can only come from the
        // sidecar.
        assertNull(FaceDetectUtils.detectFacesAsJson(new File(dir, "face.png").getPath()));
        JsonObject entry = filters(dir, "face.png").get(0).getAsJsonObject();
        assertEquals("photo", entry.get("type").getAsString());
        assertEquals("kept", entry.get("face").getAsString());
    }
}
