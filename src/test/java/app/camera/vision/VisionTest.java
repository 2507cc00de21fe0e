/*
 * Covers three parts of the camera vision code. VisionFrameProcessor.computeOrientation combines
 * the accelerometer tilt read by a started SensorController with a CameraInfo's facing and angle.
 * processPreview and processImage run body detection and segmentation on RGBA frames.
 * ControlHandler and ResultHandler turn main-looper messages into calls on a CaptureController and
 * a ResultDispatcher. The handler tests queue messages first and run them in order with
 * ShadowLooper.idleMainLooper, so state set by one message applies to those after it.
 */
package app.camera.vision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Message;

import com.zalsaza.toolbox.camera.CameraInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/** UTIL-11 (camera helpers): the device's turn from the accelerometer, body and segment detection of camera frames, the detection thread's messages. */
@RunWith(RobolectricTestRunner.class)
public class VisionTest {

    /**
     * Builds an RGBA buffer of width × height × 4 bytes in which every pixel has red 200, alpha
     * 255, and green and blue 0.
     */
    private static byte[] frame(int width, int height) {
        byte[] rgba = new byte[width * height * 4];
        for (int i = 0; i < rgba.length; i += 4) {
            rgba[i] = (byte) 200;
            rgba[i + 3] = (byte) 255;
        }
        return rgba;
    }

    /**
     * Sends one accelerometer reading (x, y, 0) to every listener registered with the shadow
     * sensor manager; the processor only sees it while a SensorController is started.
     */
    private static void tilt(SensorManager manager, float x, float y) {
        SensorEvent event = SensorEventBuilder.newBuilder(manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), new float[]{x, y, 0f}).build();
        shadowOf(manager).sendSensorEventToListeners(event);
    }

    /**
     * Sets the facing and puts the orientation in m, the two values these tests vary for
     * computeOrientation.
     */
    private static CameraInfo camera(boolean front, int orientation) {
        CameraInfo info = new CameraInfo();
        info.front = front;
        info.m = orientation;
        return info;
    }

    @Test
    public void util11_sensorTurnGivesTheDetectionOrientation() {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // The shadow manager has no accelerometer until one is added; without it there is no
        // sensor for the controller to listen to or for tilt to use.
        shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        SensorController sensors = new SensorController(context);
        sensors.start();
        VisionFrameProcessor processor = new VisionFrameProcessor(context);

        // With gravity along +y, front 270 gives 12, back 90 gives 0 and back 270 gives 64; the
        // next tilts give the other rows of the expected table.
        tilt(manager, 0f, 9.8f);
        assertEquals(12, processor.computeOrientation(camera(true, 270)));
        assertEquals(0, processor.computeOrientation(camera(false, 90)));
        assertEquals(64, processor.computeOrientation(camera(false, 270)));
        tilt(manager, 9.8f, 0f);
        assertEquals(10, processor.computeOrientation(camera(true, 270)));
        assertEquals(2, processor.computeOrientation(camera(false, 90)));
        tilt(manager, 0f, -9.8f);
        assertEquals(8, processor.computeOrientation(camera(true, 270)));
        assertEquals(32, processor.computeOrientation(camera(false, 270)));
        // A quarter to the right, or a back camera at another angle, has no detection orientation.
        tilt(manager, -9.8f, 0f);
        assertEquals(-1, processor.computeOrientation(camera(true, 270)));
        tilt(manager, 0f, 9.8f);
        // A back camera at 180 has no value even in the tilt that gave 0 and 64 above.
        assertEquals(-1, processor.computeOrientation(camera(false, 180)));

        sensors.stop();
        tilt(manager, 9.8f, 0f);
        // After stop the reading is ignored: the last tilt seen was +y, so front 270 still gives
        // 12 rather than the 10 of +x.
        assertEquals(12, processor.computeOrientation(camera(true, 270)));
    }

    @Test
    public void util11_framesAreDetectedAndSegmented() {
        VisionFrameProcessor processor = new VisionFrameProcessor(RuntimeEnvironment.getApplication());
        assertNull(processor.getBodyFrameData());
        processor.processPreview(frame(16, 8), 16, 8, camera(true, 270));
        assertNotNull(processor.getBodyFrameData());
        assertEquals(0, processor.getBodyFrameData().bodyCount);

        // The 16 × 8 buffer holds 128 pixels, as many as the 8 × 16 size passed, so the byte count
        // matches.
        processor.processImage(frame(16, 8), 8, 16, camera(false, 90));
        assertNotNull(processor.getImageData());
        assertEquals(1, processor.getImageData().channel);
        assertTrue(processor.getImageData().data.length > 0);
        // This compares identity, not equality: the processor hands out the segmentation mask
        // object itself.
        assertTrue(processor.imageProcessor.mask == processor.getImageData());

        // A new frame size makes the detectors again.
        BodyLandmarkDetector detector = processor.bodyDetector;
        int handle = detector.handle;
        processor.processPreview(frame(8, 8), 8, 8, camera(true, 270));
        assertTrue(detector.initialized.get());
        assertTrue(detector.handle != handle);
    }

    @Test
    public void controlMessagesDriveTheDetectionRun() {
        CaptureController controller = new CaptureController();
        ControlHandler handler = new ControlHandler(controller, Looper.getMainLooper(), true);

        // Message 100 carries a frame, with arg1 and arg2 read as its width and height as the
        // later assertions show; on its own it yields no result.
        handler.sendMessage(Message.obtain(handler, 100, 4, 2, frame(4, 2)));
        ShadowLooper.idleMainLooper();
        assertNull(controller.getDetectionResult());

        handler.sendEmptyMessage(105);
        // After 105, the value carried by 104 becomes the detectFlags of the result for the next
        // frame.
        handler.sendMessage(Message.obtain(handler, 104, Integer.valueOf(3)));
        handler.sendMessage(Message.obtain(handler, 100, 4, 2, frame(4, 2)));
        ShadowLooper.idleMainLooper();
        app.camera.vision.model.DetectionPointInfo info = controller.getDetectionResult();
        assertEquals(4, info.frameData.width);
        assertEquals(2, info.frameData.height);
        assertEquals(3L, info.detectFlags);

        // finish (this handler's 99) ends the run; resume takes frames again; stop preview drops them.
        handler.sendEmptyMessage(99);
        // After 99, frames give no result, and 105 alone does not bring them back; 103 does, and
        // 106 makes them give none again.
        handler.sendMessage(Message.obtain(handler, 100, 4, 2, frame(4, 2)));
        ShadowLooper.idleMainLooper();
        assertNull(controller.getDetectionResult());
        handler.sendEmptyMessage(105);
        handler.sendMessage(Message.obtain(handler, 100, 4, 2, frame(4, 2)));
        ShadowLooper.idleMainLooper();
        assertNull(controller.getDetectionResult());
        handler.sendEmptyMessage(103);
        handler.sendMessage(Message.obtain(handler, 100, 4, 2, frame(4, 2)));
        ShadowLooper.idleMainLooper();
        assertNotNull(controller.getDetectionResult());
        handler.sendEmptyMessage(106);
        handler.sendMessage(Message.obtain(handler, 100, 4, 2, frame(4, 2)));
        ShadowLooper.idleMainLooper();
        assertNull(controller.getDetectionResult());

        // A cancelling handler's 99 drops the result not yet taken.
        ControlHandler canceller = new ControlHandler(controller, Looper.getMainLooper(), false);
        canceller.sendEmptyMessage(103);
        canceller.sendMessage(Message.obtain(canceller, 100, 4, 2, frame(4, 2)));
        canceller.sendEmptyMessage(99);
        ShadowLooper.idleMainLooper();
        assertNull(controller.getDetectionResult());
        assertFalse(controller.engine.previewing);
    }

    @Test
    public void resultMessagesReachTheDispatcher() {
        final List<String> messages = new ArrayList<>();
        final List<Integer> codes = new ArrayList<>();
        ResultDispatcher dispatcher = new ResultDispatcher(new ResultDispatcher.MessageListener() {
            @Override
            public void onMessage(String json) {
                messages.add(json);
            }
        }, new ValueCallback() {
            @Override
            public void onValue(int value) {
                codes.add(value);
            }
        });
        ResultHandler handler = new ResultHandler(dispatcher, Looper.getMainLooper());
        // Only a non-null 1001 string reaches the message listener, and only a non-zero 1002 value
        // reaches the callback; the null, the zero and the unknown code 5 are dropped.
        handler.sendMessage(Message.obtain(handler, 1001, "{\"faces\":1}"));
        handler.sendMessage(Message.obtain(handler, 1001, null));
        handler.sendMessage(Message.obtain(handler, 1002, Integer.valueOf(0)));
        handler.sendMessage(Message.obtain(handler, 1002, Integer.valueOf(7)));
        handler.sendMessage(Message.obtain(handler, 5, "other"));
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("{\"faces\":1}"), messages);
        assertEquals(Arrays.asList(7), codes);
    }
}
