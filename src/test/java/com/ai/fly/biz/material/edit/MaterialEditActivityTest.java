package com.ai.fly.biz.material.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.ai.fly.R;
import com.ai.fly.biz.setting.FeedbackActivity;
import com.ai.fly.view.AppToolbar;
import com.yy.bi.videoeditor.VideoEditFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.material.edit.MaterialRecommendedFragment;
import app.videoedit.input.InputComponent;
import replacement.backend.BackendServer;

/**
 * EDIT-1..5 and EDIT-13: the material editor as the program opens it, against the replacement
 * server: the route with bi_id fetches the conf, the material fragment shows the preview, the
 * submit button fetches the fonts and the package (download, retry, unzip) and builds the editor
 * with the template's inputs; a material of another kind is refused; the menu leads to feedback.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialEditActivityTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = EditorScreens.startServer();
    }

    @AfterClass
    public static void stopServer() {
        EditorScreens.stopServer(server);
    }

    @Test
    public void edit1_edit4_theRouteFetchesTheConfAndShowsThePreview() throws Exception {
        MaterialEditActivity activity = EditorScreens.openByRoute("m1001").get();
        MaterialLocalVideoEditFragment fragment = EditorScreens.editFragment(activity);

        assertEquals("m1001", fragment.materialItem.bi_id);
        assertEquals("Dancing Cat", ((AppToolbar) activity.findViewById(R.id.toolbarView)).getTitle().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.multi_status_view).getVisibility());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.recommended_container)
                instanceof MaterialRecommendedFragment);
        // Nothing is downloaded yet: the preview of the template shows, and the button downloads.
        assertTrue(EditorScreens.playFragment(fragment) instanceof MaterialPreviewFragment);
        assertEquals(-1, fragment.getResourceState());
        assertTrue(fragment.materialReady && !fragment.previewState);
    }

    @Test
    public void edit2_edit3_edit5_submitDownloadsPackageAndFontsThenTheEditorListsTheInputs() throws Exception {
        MaterialEditActivity activity = EditorScreens.openByItem(EditorScreens.item("m1001")).get();
        MaterialLocalVideoEditFragment fragment = EditorScreens.editFragment(activity);
        VideoEditFragment editor = EditorScreens.enterEditor(activity);

        // EDIT-2: the package is kept and unzipped into the edit folder.
        assertTrue(fragment.localVideoFile.isFile());
        assertTrue(new File(fragment.editCacheDir, "uiinfo.conf").isFile());
        assertTrue(new File(fragment.editCacheDir, "input/video1.mp4").isFile());
        // EDIT-3: the template's font, asked by name, is downloaded into the font folder.
        assertTrue(new File(fragment.fontDir, "DejaVuSansMono-Oblique.ttf").length() > 0);
        assertTrue(fragment.fontsReady && !fragment.hasUndownloadedFonts());
        // EDIT-5: the editor plays the template's background video and lists its six inputs in order.
        assertEquals(new File(fragment.editCacheDir, "bg.mp4").getAbsolutePath(),
                editor.editViewModel.getEditBean().srcVideoPath);
        List<String> types = new ArrayList<>();
        for (InputComponent<?> component : EditorScreens.inputs(editor).components) {
            types.add(component.getBean().type);
        }
        assertEquals(Arrays.asList("image", "string", "lyric", "multi_image", "video", "music"), types);
        assertEquals(6, EditorScreens.inputs(editor).container.getChildCount());
        assertTrue(fragment.materialReady && fragment.previewState);
    }

    @Test
    public void aMaterialOfAnotherKindIsRefusedWithAToast() throws Exception {
        MaterialEditActivity activity = EditorScreens.openByItem(EditorScreens.item("m1003")).get();
        EditorScreens.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("不支持的素材类型(funny)，请升级到新版本", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.recommended_container));
    }

    @Test
    public void edit13_theFeedbackMenuOpensFeedbackForTheMaterial() throws Exception {
        MaterialEditActivity activity = EditorScreens.openByRoute("m1001").get();
        EditorScreens.editFragment(activity);
        shadowOf(activity).clickMenuItem(R.id.action_feedback);

        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, popup.getListView().getAdapter().getCount());
        shadowOf(popup).clickOnItem(1);
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals(3, feedback.getIntExtra("from", 0));
        assertEquals("m1001", feedback.getStringExtra("material_id"));
    }
}
