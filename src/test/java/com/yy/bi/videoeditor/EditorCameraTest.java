/*
 * Opens the editor for template m1002 against the EditorScreens test backend, finds its camera
 * input and records a take through the editor's record fragment. The record button starts
 * recording. After enough main-looper time the take ends by itself, hands its video path back to
 * the input and removes the record fragment. The server is stopped in finally, so it stops even
 * when an assertion fails.
 */
package com.yy.bi.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.ai.fly.biz.material.edit.EditorScreens;
import com.yy.bi.videoeditor.record.RecordState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import app.videoedit.input.InputCameraComponent;
import app.videoedit.input.InputComponent;
import countdown.EffectRecordFragment;
import replacement.backend.BackendServer;

/** INPUT-10: the template's camera input records in the editor's own record screen into its slot. */
@RunWith(RobolectricTestRunner.class)
public class EditorCameraTest {

    @Test
    public void input10_aTakeOfTheClipsLengthGoesIntoTheTemplate() throws Exception {
        BackendServer server = EditorScreens.startServer();
        try {
            // Camera, audio and storage permissions are granted first, so the record flow has no
            // permission request to wait on.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            VideoEditFragment editor = EditorScreens.openEditor("m1002");
            InputCameraComponent camera = null;
            // The last camera input found is kept. If the template had none, camera would stay
            // null and the click below would throw NullPointerException.
            for (InputComponent c : EditorScreens.inputs(editor).components) {
                if (c instanceof InputCameraComponent) {
                    camera = (InputCameraComponent) c;
                }
            }
            EffectRecordFragment recorder = editor.recordFragment;
            assertTrue(recorder.isAdded());

            camera.getRecordButton().performClick();
            // Two seconds of main-looper time let recording start while staying under the clip's
            // length.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            assertEquals(RecordState.RECORDING, recorder.getModel().getRecordState().getValue());
            // The clip's record_duration is 3 s: the take ends by itself and comes back to the input.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            // Copied to a local because camera is reassigned in the loop and so cannot be captured
            // by the lambda.
            InputCameraComponent input = camera;
            EditorScreens.await(() -> input.getVideoPath() != null);

            assertTrue(new File(input.getVideoPath()).isFile());
            // A non-empty camera/clip.mp4 must exist under the template's input resource path.
            assertTrue(new File(editor.editViewModel.getOptions().inputResourcePath, "camera/clip.mp4").length() > 0);
            assertFalse(recorder.isAdded());
        } finally {
            EditorScreens.stopServer(server);
        }
    }
}
