/*
 * Builds a camera input with InputUiParser inside a real FragmentActivity, hands it a recorded
 * clip as a camera result, and checks that the clip becomes a GIF at the template slot's output
 * path. Robolectric's retriever shadow supplies the clip's duration and its single frame, so the
 * conversion reads known pixels. The test then idles the main looper until the task callback has
 * heard start and result. Finally it reads the GIF header back from the resource folder.
 */
package app.videoedit.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bi.baseapi.media.IMediaPicker;
import com.bi.baseapi.media.VideoEditException;
import com.bi.basesdk.pojo.InputBean;

import app.service.ServiceLocator;
import inputui.InputUiParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The editor's camera input whose template slot is a GIF: the recorded clip is converted into it. */
@RunWith(RobolectricTestRunner.class)
public class CameraGifSlotTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void recordedClipIsConvertedIntoTheGifSlot() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment synchronously, so it is already added when the parser
        // receives it as host.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "editor").commitNow();
        String resDir = tmp.newFolder("template").getAbsolutePath() + "/";
        List<String> events = new ArrayList<>();
        TaskCallback callback = new TaskCallback() {
            public void onStart() { events.add("start"); }
            public void onResult(InputComponent c, InputHandler h, boolean noInputRequired) { events.add("result"); }
            public void onError(InputComponent c, VideoEditException e) { events.add("error:" + e.getMessage()); }
            public void onCancel() { events.add("cancel"); }
            public boolean isCanceled() { return false; }
        };
        InputBean bean = new InputBean();
        bean.type = "camera";
        bean.id = "5";
        bean.title = "Record";
        InputBean.CameraInfo info = new InputBean.CameraInfo();
        // The converted GIF is written under this name inside resDir, where sticker.gif is read
        // back below.
        info.output_path = "sticker.gif";
        bean.multiCameraInfo = new ArrayList<>(Arrays.asList(info));
        InputCameraComponent c = (InputCameraComponent) new InputUiParser(fragment, activity).parseInputs(Arrays.asList(bean),
                new LinearLayout(activity), ServiceLocator.INSTANCE.getService(IMediaPicker.class), resDir, callback, new HashMap<>()).get(0);

        // A recorded clip of 0.1 s whose one frame the host's retriever knows.
        File clip = tmp.newFile("recorded.mp4");
        Bitmap frame = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        // The duration is in milliseconds, so "100" makes a 0.1 s clip; its one red 6 by 4 frame
        // is registered at time 0.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "100");
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 0, frame);

        // Request code 5 is the same number as the bean's id "5"; true means the component took
        // the result.
        assertTrue(c.onActivityResult(5, Activity.RESULT_OK, new Intent().putExtra("result_path", clip.getPath())));
        // Polls up to 300 times, idling the main looper and sleeping 10 ms, about three seconds,
        // until start and result are both recorded.
        for (int i = 0; i < 300 && events.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(Arrays.asList("start", "result"), events);
        byte[] gif = Files.readAllBytes(new File(resDir, "sticker.gif").toPath());
        assertEquals("GIF89a", new String(gif, 0, 6, "US-ASCII"));
        // In a GIF header the logical screen width and height follow the 6-byte signature as
        // little-endian 16-bit values. Bytes 6 and 8 are therefore their low bytes, 6 and 4, the
        // frame's size.
        assertEquals(6, gif[6]);
        assertEquals(4, gif[8]);
    }
}
